/*
 * Declares region selection writes, the read of the selected region and deletion of all regions,
 * on top of the base DAO.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.Region

/**
 * markSelected does not clear other selections. Call clearSelection first to leave a single
 * selected region.
 */
interface RegionDao : ArticleTilesBaseDao {
    suspend fun clearSelection()

    suspend fun markSelected(shortChut: String)

    suspend fun getSelectedRegion(): Region?

    suspend fun deleteAll()
}
