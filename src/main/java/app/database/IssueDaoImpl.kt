/*
 * Maps Issue rows through EntityDao, keyed by id, storing saveDate as a number and issueInfo as
 * JSON through DateConverter. Whole entities come back through read(), and single columns come
 * back through select with a small mapper.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.issue.Issue

class IssueDaoImpl(db: RoomDatabase) : EntityDao<Issue>(
    db, "Issue",
    listOf("id", "bytesOfAllZips", "isFullyDownloaded", "isReadable", "saveDate", "markedForDeletion", "bezugsArt",
        "banderoleUrl", "statsId", "width", "height", "newsItemCount", "pageCount", "hasArticleTiles", "issueInfo"),
    listOf("id")
), IssueDao {

    override fun values(entity: Issue) = with(entity) {
        // isMarkedForDeletion goes into the markedForDeletion column; saveDate and issueInfo are
        // converted because bindAll takes only plain values.
        listOf(id, bytesOfAllZips, isFullyDownloaded, isReadable, converter.fromDate(saveDate), isMarkedForDeletion, bezugsArt,
            banderoleUrl, statsId, width, height, newsItemCount, pageCount, hasArticleTiles, converter.toJson(issueInfo))
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // id, isFullyDownloaded, isReadable and markedForDeletion are forced non-null, so a NULL
        // in any of them throws.
        Issue(string("id")!!, long("bytesOfAllZips"), bool("isFullyDownloaded")!!, bool("isReadable")!!, converter.toDate(long("saveDate")),
            bool("markedForDeletion")!!, string("bezugsArt"), string("banderoleUrl"), string("statsId"), double("width"),
            double("height"), int("newsItemCount"), int("pageCount"), bool("hasArticleTiles"), converter.fromJson(string("issueInfo")))
    }

    override suspend fun getIssue(issueId: String) = queryOne("SELECT * FROM Issue WHERE id = ?", issueId)

    override suspend fun getAllIssues() = query("SELECT * FROM Issue")

    /**
     * getString(0) reads the only selected column, id.
     */
    override suspend fun getAllIssueIds() = select("SELECT id FROM Issue") { it.getString(0) }

    /**
     * SQLite sorts NULL as the smallest value, so issues with no saveDate come last in this
     * descending order.
     */
    override suspend fun getPartialLocalIssues() = query("SELECT * FROM Issue WHERE markedForDeletion = 0 ORDER BY saveDate DESC")

    override suspend fun getIssuesMarkedForDeletion() = query("SELECT * FROM Issue WHERE markedForDeletion = 1")

    /**
     * With ascending order, an issue whose saveDate is NULL comes first.
     */
    override suspend fun getOldestIssueIds() = select("SELECT id FROM Issue ORDER BY saveDate ASC") { it.getString(0) }

    /**
     * Any nonzero value counts as downloaded; an unknown id gives an empty list, and ?: false
     * turns its null into false.
     */
    override suspend fun isIssueFullyDownloaded(issueId: String) =
        select("SELECT isFullyDownloaded FROM Issue WHERE id = ?", issueId) { it.getInt(0) != 0 }.firstOrNull() ?: false

    /**
     * it.string works because the selected column keeps its name; the result is null for an
     * unknown id or a NULL value.
     */
    override suspend fun getBezugsArtByIssueId(issueId: String) =
        select("SELECT bezugsArt FROM Issue WHERE id = ?", issueId) { it.string("bezugsArt") }.firstOrNull()

    override suspend fun getStatsIdByIssueId(issueId: String) =
        select("SELECT statsId FROM Issue WHERE id = ?", issueId) { it.string("statsId") }.firstOrNull()

    override suspend fun updateDownloaded(issueId: String, downloaded: Boolean) {
        // The Boolean is bound as 1 or 0; an unknown id changes nothing.
        update("UPDATE Issue SET isFullyDownloaded = ? WHERE id = ?", downloaded, issueId)
    }

    override suspend fun updateMarkedForDeletion(issueId: String, markedForDeletion: Boolean) {
        update("UPDATE Issue SET markedForDeletion = ? WHERE id = ?", markedForDeletion, issueId)
    }

    override suspend fun updateWidthAndHeight(issueId: String, width: Double, height: Double) {
        update("UPDATE Issue SET width = ?, height = ? WHERE id = ?", width, height, issueId)
    }
}
