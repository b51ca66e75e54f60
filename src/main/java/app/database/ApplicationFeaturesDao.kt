/*
 * Reads the stored application features, or null when none are stored.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.ApplicationFeatures

interface ApplicationFeaturesDao : ArticleTilesBaseDao {
    suspend fun getApplicationFeatures(): ApplicationFeatures?
}
