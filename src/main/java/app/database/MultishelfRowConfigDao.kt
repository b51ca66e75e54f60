/*
 * Adds a read of a multishelf row config by key and a read of the first row's id to the base DAO.
 */
package app.database

import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig

interface MultishelfRowConfigDao : ArticleTilesBaseDao {
    suspend fun getByKey(key: String): MultishelfRowConfig?

    /** The id of the first row, by its order. */
    suspend fun getFirstId(): Int?
}
