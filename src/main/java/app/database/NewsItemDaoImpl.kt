/*
 * Maps NewsItem rows through EntityDao, keyed by id, owningIssueId and ownerId, so one news item
 * may appear once per owner within an issue. The reads split on parsedFromSectionXml: page lookups
 * require 0, section lookups require 1, and ownerId holds the page or section id.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.issue.NewsItem

/** News items come back in the order they were first stored, which is their order in the XML. */
class NewsItemDaoImpl(db: RoomDatabase) : EntityDao<NewsItem>(
    db, "NewsItem",
    listOf("id", "owningIssueId", "ownerId", "toolbartag", "level", "customKey", "html", "mail", "text", "title", "sharinglink",
        "pageId", "pageNumber", "textChars", "lead", "sectionId", "parsedFromSectionXml", "directory", "isBookmarked"),
    listOf("id", "owningIssueId", "ownerId")
), MultishelfRowConfigRepository {

    override fun values(entity: NewsItem) = with(entity) {
        listOf(id, owningIssueId, ownerId, toolbartag, level, customKey, html, mail, text, title, sharinglink,
            pageId, pageNumber, textChars, lead, sectionId, parsedFromSectionXml, directory, isBookmarked)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // A NULL flag reads as false through ?: false; only id, owningIssueId and ownerId are
        // forced non-null.
        NewsItem(string("id")!!, string("owningIssueId")!!, string("ownerId")!!, string("toolbartag"), int("level"), string("customKey"),
            string("html"), string("mail"), string("text"), string("title"), string("sharinglink"), string("pageId"),
            string("pageNumber"), int("textChars"), string("lead"), string("sectionId"), bool("parsedFromSectionXml") ?: false,
            string("directory"), bool("isBookmarked") ?: false)
    }

    /**
     * Page and section ids are both matched against ownerId, so the parsedFromSectionXml filter
     * keeps section rows with an equal id out of a page's list.
     */
    override suspend fun getNewsItemsOfPage(pageId: String, owningIssueId: String) = query(
        "SELECT * FROM NewsItem WHERE ownerId = ? AND owningIssueId = ? AND parsedFromSectionXml = 0 ORDER BY rowid", pageId, owningIssueId
    )

    override suspend fun getNewsItemsOfSection(sectionId: String, owningIssueId: String) = query(
        "SELECT * FROM NewsItem WHERE ownerId = ? AND owningIssueId = ? AND parsedFromSectionXml = 1 ORDER BY rowid", sectionId, owningIssueId
    )

    override suspend fun getNewsItemsOfIssue(owningIssueId: String) =
        query("SELECT * FROM NewsItem WHERE owningIssueId = ? ORDER BY rowid", owningIssueId)

    /**
     * Covers every issue, in insertion order.
     */
    override suspend fun getAllNewsItemsFromSections() = query("SELECT * FROM NewsItem WHERE parsedFromSectionXml = 1 ORDER BY rowid")

    /**
     * The same id may have one row per owner, and ORDER BY rowid LIMIT 1 returns the one stored
     * first.
     */
    override suspend fun getNewsItem(newsItemId: String, owningIssueId: String) =
        queryOne("SELECT * FROM NewsItem WHERE id = ? AND owningIssueId = ? ORDER BY rowid LIMIT 1", newsItemId, owningIssueId)

    /** A news item that stands on a page and in a section counts once. */
    override suspend fun countByIssueId(owningIssueId: String) =
        select("SELECT count(DISTINCT id) FROM NewsItem WHERE owningIssueId = ?", owningIssueId) { it.getInt(0) }.first()

    /**
     * Matches on id alone, so every row with this id, in every issue and under every owner, gets
     * the flag.
     */
    override suspend fun updateIsBookmarked(newsItemId: String, isBookmarked: Boolean) {
        update("UPDATE NewsItem SET isBookmarked = ? WHERE id = ?", isBookmarked, newsItemId)
    }

    /**
     * One DELETE run inside a transaction, so the issue's news items go all at once or not at all.
     */
    override suspend fun deleteByOwningIssueId(owningIssueId: String) {
        update("DELETE FROM NewsItem WHERE owningIssueId = ?", owningIssueId)
    }
}
