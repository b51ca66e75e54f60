/*
 * Reads the stored application settings, or null when none are stored.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.ApplicationSettings

interface ApplicationSettingsDao : ArticleTilesBaseDao {
    suspend fun getApplicationSettings(): ApplicationSettings?
}
