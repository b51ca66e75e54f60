/*
 * Room entity for a bookmarked news item. Its id is the primary key, so there is one row per item.
 * Issue, page, chapter and add-on count details are nullable.
 */
package at.apa.pdfwlclient.data.model

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

@Entity
class Bookmark(
    @PrimaryKey var newsItemId: String,
    var newsItemName: String?,
    var newsItemLead: String?,

    var issueId: String? = null,
    var issueTitle: String? = null,
    var issueDate: String? = null,
    var serverId: String? = null,
    var pageId: String? = null,
    var pageNumber: String? = null,
    var pageThumbnailUrl: String? = null,
    var chapterTitle: String? = null,

    var addonCount: Int? = null,
    var addonLinkCount: Int? = null,
    var addonSlideshowCount: Int? = null,
    var addonVideoCount: Int? = null
) {
    /**
     * Ignored fields are not stored and start as false on every loaded row.
     */
    @Ignore
    var isReadable: Boolean = false

    @Ignore
    var isFirstBookmarkInChapter: Boolean = false

    @Ignore
    var checkedForDeletion: Boolean = false
}
