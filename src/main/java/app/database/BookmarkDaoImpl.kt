/*
 * Stores bookmarks in the Bookmark table, with newsItemId as the only key column, so deletes and
 * upserts match on it alone. Reads go through EntityDao's query helpers. Deletes and the server-id
 * reset go through update, which runs each statement inside a transaction.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.Bookmark

class BookmarkDaoImpl(db: RoomDatabase) : EntityDao<Bookmark>(
    db, "Bookmark",
    listOf("newsItemId", "newsItemName", "newsItemLead", "issueId", "issueTitle", "issueDate", "serverId", "pageId", "pageNumber",
        "pageThumbnailUrl", "chapterTitle", "addonCount", "addonLinkCount", "addonSlideshowCount", "addonVideoCount"),
    listOf("newsItemId")
), PodcastDao {

    override fun values(entity: Bookmark) = with(entity) {
        listOf(newsItemId, newsItemName, newsItemLead, issueId, issueTitle, issueDate, serverId, pageId, pageNumber,
            pageThumbnailUrl, chapterTitle, addonCount, addonLinkCount, addonSlideshowCount, addonVideoCount)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // Only newsItemId is forced non-null; the four addon counts come back null wherever their
        // column is NULL.
        Bookmark(string("newsItemId")!!, string("newsItemName"), string("newsItemLead"), string("issueId"), string("issueTitle"),
            string("issueDate"), string("serverId"), string("pageId"), string("pageNumber"), string("pageThumbnailUrl"),
            string("chapterTitle"), int("addonCount"), int("addonLinkCount"), int("addonSlideshowCount"), int("addonVideoCount"))
    }

    /**
     * Null when no row has this newsItemId.
     */
    override suspend fun getByGuid(guid: String) = queryOne("SELECT * FROM Bookmark WHERE newsItemId = ?", guid)

    override suspend fun getAll() = query("SELECT * FROM Bookmark ORDER BY rowid")

    override suspend fun deleteByGuid(guid: String) {
        update("DELETE FROM Bookmark WHERE newsItemId = ?", guid)
    }

    override suspend fun deleteAll() {
        update("DELETE FROM Bookmark")
    }

    /**
     * Matches the argument against issueId, not newsItemId, returns rows in insertion order and
     * changes nothing.
     */
    override suspend fun updateByGuid(guid: String) = query("SELECT * FROM Bookmark WHERE issueId = ? ORDER BY rowid", guid)

    /**
     * All other columns stay untouched, and a guid with no row changes nothing.
     */
    override suspend fun resetServerId(guid: String) {
        update("UPDATE Bookmark SET serverId = NULL WHERE newsItemId = ?", guid)
    }
}
