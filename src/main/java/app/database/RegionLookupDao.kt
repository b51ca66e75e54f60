package app.database

import at.apa.pdfwlclient.data.model.CacheObject

/**
 * The cache object DAO (CacheObjectDaoImpl).
 */
interface RegionLookupDao : ArticleTilesBaseDao {
    /**
     * The result may be null, and callers must handle that.
     */
    suspend fun getRegion(shortCut: String): CacheObject?
}
