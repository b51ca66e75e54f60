/*
 * Declares bookmark reads by guid or by issue, deletion of one or all bookmarks, and the server-id
 * reset, which BookmarkDaoImpl answers over the Bookmark table.
 */
package app.database

import at.apa.pdfwlclient.data.model.Bookmark

/**
 * The bookmark DAO. Suspend-style: each method takes the coroutine Continuation last and delivers
 * its result through it. A bookmark's guid is its news item id.
 */
interface PodcastDao : ArticleTilesBaseDao {
    suspend fun getByGuid(guid: String): Bookmark?

    suspend fun getAll(): List<Bookmark>

    /**
     * An unknown guid changes nothing.
     */
    suspend fun deleteByGuid(guid: String)

    /**
     * Empties the whole table in a single statement.
     */
    suspend fun deleteAll()

    /** The bookmarks of the issue with the given id. */
    suspend fun updateByGuid(guid: String): List<Bookmark>

    /** Clears the server id of a bookmark, so the next sync registers it again. */
    suspend fun resetServerId(guid: String)
}
