/*
 * Maps Block entities to and from the Block table through EntityDao. A row is matched on id,
 * pageId and owningIssueId together, and the lookup lists one page's blocks in stored order.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.issue.Block

/** A block read from the database has its polygon set up, like a freshly parsed one. */
class BlockDaoImpl(db: RoomDatabase) : EntityDao<Block>(
    db, "Block",
    listOf("id", "pageId", "owningIssueId", "type", "coords", "firstBlock", "assignedNewsItem"),
    listOf("id", "pageId", "owningIssueId")
), ArticleTilesIssueNameLookupDao {

    override fun values(entity: Block) = with(entity) { listOf(id, pageId, owningIssueId, type, coords, firstBlock, assignedNewsItem) }

    override fun read(cursor: Cursor) = with(cursor) {
        // id, pageId and owningIssueId are forced non-null with !!, so a NULL in any of them
        // throws; firstBlock stays nullable.
        Block(string("id")!!, string("pageId")!!, string("owningIssueId")!!, string("type"), string("coords"), bool("firstBlock"),
            string("assignedNewsItem")).apply { initPolygon() }
    }

    /**
     * ORDER BY rowid returns blocks in the order they were first inserted; a page with no blocks
     * gives an empty list.
     */
    override suspend fun getBlockList(pageId: String, owningIssueId: String) =
        query("SELECT * FROM Block WHERE pageId = ? AND owningIssueId = ? ORDER BY rowid", pageId, owningIssueId)
}
