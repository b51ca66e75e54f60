/*
 * Maps add-ons to the AddOn table for the shared EntityDao: values must list the fields in the
 * same order as the column names, and read rebuilds an add-on by column name. The queries return
 * the add-ons of a news item, of a block, or of one add-on id within an issue.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import at.apa.pdfwlclient.data.model.issue.AddOn

/** SQLite numbers the add-ons; an add-on with id 0 gets the next number when it is stored. */
class AddonDaoImpl(db: RoomDatabase) : EntityDao<AddOn>(
    db, "AddOn",
    listOf("id", "addonId", "owningIssueId", "type", "iconType", "filename", "customKey", "isOffline", "url", "bytesOfAddon",
        "directory", "isExternal", "blockId", "blockPageId", "newsItemId", "newItemOwnerId"),
    listOf("id"), autoKey = "id"
), AddonDao {

    override fun values(entity: AddOn) = with(entity) {
        listOf(id, addonId, owningIssueId, type, iconType, filename, customKey, isOffline, url, bytesOfAddon,
            directory, isExternal, blockId, blockPageId, newsItemId, newItemOwnerId)
    }

    override fun read(cursor: Cursor) = with(cursor) {
        // The id, addonId and owningIssueId columns must be non-null or the read throws; the other
        // columns may be null.
        AddOn(int("id")!!, string("addonId")!!, string("owningIssueId")!!, string("type"), string("iconType"), string("filename"),
            string("customKey"), bool("isOffline"), string("url"), int("bytesOfAddon"), string("directory"), bool("isExternal"),
            string("blockId"), string("blockPageId"), string("newsItemId"), string("newItemOwnerId"))
    }

    /**
     * Results are ordered by the numeric id column that SQLite assigns.
     */
    override suspend fun getAddonList(newsItemId: String, owningIssueId: String, ownerId: String) = query(
        "SELECT * FROM AddOn WHERE newsItemId = ? AND owningIssueId = ? AND newItemOwnerId = ? ORDER BY id", newsItemId, owningIssueId, ownerId
    )

    override suspend fun getBlockAddonList(blockId: String, owningIssueId: String, pageId: String) = query(
        "SELECT * FROM AddOn WHERE blockId = ? AND owningIssueId = ? AND blockPageId = ? ORDER BY id", blockId, owningIssueId, pageId
    )

    /**
     * An addonId may repeat across issues, so the owning issue narrows it, and LIMIT 1 yields at
     * most one add-on.
     */
    override suspend fun getAddonById(addonId: String, owningIssueId: String) =
        queryOne("SELECT * FROM AddOn WHERE addonId = ? AND owningIssueId = ? LIMIT 1", addonId, owningIssueId)
}
