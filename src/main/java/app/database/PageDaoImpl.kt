/*
 * Maps Page rows through EntityDao, keyed by id and owningIssueId. It answers the page lookups for
 * one sub-issue, or for a single page, within one issue.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.issue.Page

/** Pages come back in the order they were first stored, which is their order in the issue. */
class PageDaoImpl(db: RoomDatabase) : EntityDao<Page>(
    db, "Page",
    listOf("id", "owningIssueId", "number", "chapter", "pageXml", "isAdPage", "isDoublePage", "urlOfPageZip", "bytesOfPageZip",
        "thumbnail", "width", "height", "pdf", "svg", "directory", "isComplete", "customKey", "subIssueId"),
    listOf("id", "owningIssueId")
), ArticleTilesIssueNameQueries {

    override fun values(entity: Page) = with(entity) {
        listOf(id, owningIssueId, number, chapter, pageXml, isAdPage, isDoublePage, urlOfPageZip, bytesOfPageZip,
            thumbnail, width, height, pdf, svg, directory, isComplete, customKey, subIssueId)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // id, owningIssueId and subIssueId are forced non-null; a NULL bytesOfPageZip reads as 0
        // and a NULL isComplete as false.
        Page(string("id")!!, string("owningIssueId")!!, string("number"), string("chapter"), string("pageXml"), bool("isAdPage"),
            bool("isDoublePage"), string("urlOfPageZip"), int("bytesOfPageZip") ?: 0, string("thumbnail"), double("width"),
            double("height"), string("pdf"), string("svg"), string("directory"), bool("isComplete") ?: false,
            string("customKey"), string("subIssueId")!!)
    }

    /**
     * ORDER BY rowid returns pages in the order they were first stored, and an upsert that updates
     * a page keeps its rowid and so its place.
     */
    override suspend fun getPageList(subIssueId: String, owningIssueId: String) =
        query("SELECT * FROM Page WHERE subIssueId = ? AND owningIssueId = ? ORDER BY rowid", subIssueId, owningIssueId)

    /**
     * count(*) always yields exactly one row, so first() cannot fail; an unknown sub-issue gives
     * 0.
     */
    override suspend fun getPageCount(subIssueId: String, owningIssueId: String) =
        select("SELECT count(*) FROM Page WHERE subIssueId = ? AND owningIssueId = ?", subIssueId, owningIssueId) { it.getInt(0) }.first()

    /**
     * Null when this issue has no page with the id.
     */
    override suspend fun getPage(pageId: String, owningIssueId: String) =
        queryOne("SELECT * FROM Page WHERE id = ? AND owningIssueId = ?", pageId, owningIssueId)

    /**
     * The page with the smallest rowid, which is the first one stored, or null for a sub-issue
     * without pages.
     */
    override suspend fun getFirstPage(subIssueId: String, owningIssueId: String) =
        queryOne("SELECT * FROM Page WHERE subIssueId = ? AND owningIssueId = ? ORDER BY rowid LIMIT 1", subIssueId, owningIssueId)
}
