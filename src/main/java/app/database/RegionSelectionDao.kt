/*
 * Adds one suspend write, clearSelection, to the shared base DAO operations.
 */
package app.database

/**
 * The region group DAO (RegionGroupDaoImpl); clearSelection deletes all region groups.
 */
interface RegionSelectionDao : ArticleTilesBaseDao {
    suspend fun clearSelection()
}
