/*
 * Stores article tile groups keyed by name and owning issue, so one name within an issue is a
 * single row; values and read use the four columns in the same order.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.issue.ArticleTilesGroup

class ArticleTilesGroupDaoImpl(db: RoomDatabase) : EntityDao<ArticleTilesGroup>(
    db, "ArticleTilesGroup", listOf("name", "owningIssueId", "subIssueId", "position"), listOf("name", "owningIssueId")
), ArticleTilesGroupDao {

    override fun values(entity: ArticleTilesGroup) = with(entity) { listOf(name, owningIssueId, subIssueId, position) }

    override fun read(cursor: Cursor) = with(cursor) {
        // Every column must be non-null, or the read throws.
        ArticleTilesGroup(string("name")!!, string("owningIssueId")!!, string("subIssueId")!!, int("position")!!)
    }

    override suspend fun findBySubIssueIdAndOwningIssueId(subIssueId: String, owningIssueId: String) = query(
        "SELECT * FROM ArticleTilesGroup WHERE subIssueId = ? AND owningIssueId = ? ORDER BY position", subIssueId, owningIssueId
    )
}
