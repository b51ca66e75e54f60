/*
 * Room entity for one add-on of an issue, such as a web link, video or slideshow, tied by foreign
 * keys to a news item or a block. New rows come from the secondary constructor, which leaves the
 * issue and parent keys empty for the caller to fill.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index
import androidx.room.PrimaryKey
import at.apa.pdfwlclient.data.model.SlideshowImage

/**
 * SQLite skips a foreign-key check when any child column is NULL, so an add-on may point at a news
 * item, a block or neither. Deleting either parent deletes its add-ons.
 */
@Entity(
    foreignKeys = [
        ForeignKey(entity = NewsItem::class, parentColumns = ["id", "owningIssueId", "ownerId"], childColumns = ["newsItemId", "owningIssueId", "newItemOwnerId"], onDelete = ForeignKey.CASCADE),
        ForeignKey(entity = Block::class, parentColumns = ["id", "pageId", "owningIssueId"], childColumns = ["blockId", "blockPageId", "owningIssueId"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index(value = ["newsItemId", "owningIssueId", "newItemOwnerId"]), Index(value = ["blockId", "blockPageId", "owningIssueId"]) ]
)
data class AddOn(
    @PrimaryKey(autoGenerate = true) var id: Int,
    var addonId: String,
    var owningIssueId: String,
    var type: String?,
    var iconType: String?,
    var filename: String?,
    var customKey: String?,
    var isOffline: Boolean?,
    var url: String?,
    var bytesOfAddon:Int?,
    var directory: String?,
    var isExternal:Boolean?,
    var blockId: String?,
    var blockPageId: String?,
    var newsItemId: String?,
    var newItemOwnerId: String?
)
    {
    /**
     * Kept in memory only; Room neither stores nor reads this list.
     */
    @Ignore
    var slideshowImages : List<SlideshowImage>? = null
    enum class TYPE {
        weblink,
        video,
        slideshow,
        image,
        articleLink
    }

    /**
     * Builds a row before it is stored. An id of 0 lets Room assign one on insert, owningIssueId
     * is empty, and a null isOffline or isExternal becomes false.
     */
    @Ignore
    constructor(
        addonId: String,
        type: String?,
        iconType: String?,
        filename: String?,
        customKey: String?,
        isOffline: Boolean?,
        url: String?,
        bytesOfAddon: Int?,
        isExternal: Boolean?
    ) : this(0, addonId,"", type, iconType, filename, customKey, isOffline?: false, url, bytesOfAddon, null, isExternal?:false, null, null, null, null)
}
