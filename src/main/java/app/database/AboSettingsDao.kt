/*
 * Reads the stored abo settings, or null when none are stored.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.AboSettings

interface AboSettingsDao : ArticleTilesBaseDao {
    suspend fun getAboSettings(): AboSettings?
}
