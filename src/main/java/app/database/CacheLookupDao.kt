package app.database

/**
 * The content group DAO (ContentGroupDao.java).
 */
interface CacheLookupDao : ArticleTilesBaseDao {
    /**
     * Kotlin suspend form. Deleting a group deletes its loadable items.
     */
    suspend fun deleteByGroupId(groupId: String)
}
