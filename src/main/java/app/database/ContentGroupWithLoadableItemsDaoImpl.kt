/*
 * Loads every content group together with its loadable items into ContentGroupBundle objects. It
 * reads both tables directly through the RoomDatabase inside DaoSupport.write, so the whole read
 * runs on the transaction executor.
 */
package app.database

import android.database.Cursor
import androidx.room.RoomDatabase
import app.content.ContentGroupBundle
import entity.ContentGroup
import entity.LoadableItem

/** Reads every content group with its items, in one transaction so that both queries agree. */
class ContentGroupWithLoadableItemsDaoImpl(db: RoomDatabase) : DaoSupport(db), RegionGroupWithRegionsDao {

    /**
     * Each group row starts one LoadableItem query, so n groups cost n + 1 queries; use closes
     * both cursors even when reading throws.
     */
    override suspend fun loadAll(): List<ContentGroupBundle> = write {
        db.query("SELECT * FROM ContentGroup", null).use { groups ->
            buildList {
                while (groups.moveToNext()) {
                    val group = with(groups) { ContentGroup(string("groupId")!!, long("totalBytes"), string("pubDate"), string("mutation")) }
                    // ORDER BY rowid keeps the items in insertion order; a group without items
                    // gets an empty list.
                    val items = db.query("SELECT * FROM LoadableItem WHERE groupId = ? ORDER BY rowid", arrayOf(group.groupId)).use { cursor ->
                        buildList { while (cursor.moveToNext()) add(readItem(cursor)) }
                    }
                    add(ContentGroupBundle(group, items))
                }
            }
        }
    }

    private fun readItem(cursor: Cursor) = with(cursor) {
        // itemId, groupId, isPaused, itemPrio and isOpenFromBackgroundPush are forced non-null, so
        // a NULL there throws; the converter parses issueInfo from its JSON string.
        LoadableItem(string("itemId")!!, string("url"), string("groupId")!!, bool("isPaused")!!, int("groupPrio"), int("itemPrio")!!,
            string("type"), string("xmlFilePath"), string("thumbnailUrl"), string("banderoleUrl"), long("contentLength"),
            double("width"), double("height"), bool("isOpenFromBackgroundPush")!!, string("bezugsArt"), string("statsId"),
            int("newsItemCount"), int("pageCount"), bool("hasArticleTiles"), converter.fromJson(string("issueInfo")))
    }
}
