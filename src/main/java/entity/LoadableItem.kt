/*
 * Room table of downloadable files, each row tied by groupId to a ContentGroup row. Through the
 * foreign key, an item's groupId must name an existing group, and removing the group removes the
 * item too. The index on groupId serves both lookups by group and those cascading deletes.
 */
package entity

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index
import androidx.room.PrimaryKey

/**
 * One file of a content group (issue, sub-issue, page or section zip) with its download priority.
 * contentLength stays null until the item is downloaded. Deleting the group deletes its items.
 */
@Entity(
    foreignKeys = [ForeignKey(entity = ContentGroup::class, parentColumns = ["groupId"], childColumns = ["groupId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["groupId"])]
)
data class LoadableItem(
    @PrimaryKey var itemId: String,
    var url: String?,
    var groupId: String,
    var isPaused: Boolean,
    var groupPrio: Int?,
    var itemPrio: Int,
    var type: String?,
    var xmlFilePath: String?,
    var thumbnailUrl: String?,
    var banderoleUrl: String?,
    var contentLength: Long?,
    var width: Double?,
    var height: Double?,
    var isOpenFromBackgroundPush: Boolean,
    var bezugsArt: String?,
    var statsId: String?,
    var newsItemCount: Int?,
    var pageCount: Int?,
    var hasArticleTiles: Boolean?,
    var issueInfo: List<String>?
)
