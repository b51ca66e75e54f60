/*
 * Adds one suspend read of a ClientUpdateInfo, or null, to the base DAO operations.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo

interface ClientUpdateInfoDao : ArticleTilesBaseDao {
    /**
     * The shown implementation reads one row with LIMIT 1. An empty table yields null.
     */
    suspend fun getLatest(): ClientUpdateInfo?
}
