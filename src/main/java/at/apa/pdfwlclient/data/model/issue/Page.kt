/*
 * Room entity for one PDF page, keyed by page id and issue, with fields Room skips: the page's
 * articles and blocks from its XML, and reader state. PDFReaderActivity treats a page with
 * isMPSAdPage set as an ad-server page and shows the ad whose url equals mpsAdPageUrl.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * A PDF page of a sub-issue. Deleting the sub-issue deletes its pages, and a page's blocks go with
 * it.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(entity = SubIssue::class, parentColumns = ["id", "owningIssueId"], childColumns = ["subIssueId", "owningIssueId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["subIssueId", "owningIssueId"])]
)
data class Page(
    var id: String,
    var owningIssueId: String,
    var number: String?,
    var chapter: String?,
    var pageXml: String?,
    var isAdPage: Boolean?,
    var isDoublePage: Boolean?,
    var urlOfPageZip: String?,
    var bytesOfPageZip: Int,
    var thumbnail: String?,
    var width: Double?,
    var height: Double?,
    var pdf: String?,
    var svg: String?,
    var directory: String?,
    var isComplete: Boolean,
    var customKey: String?,
    var subIssueId: String
) {
    /** Not stored by Room; filled in memory only. */
    @Ignore
    var newsItemList: List<NewsItem> = emptyList()

    @Ignore
    var blockList: List<Block> = emptyList()

    @Ignore
    var isFullyLoadedInPDFReader: Boolean = false

    /**
     * When set, the reader passes taps on this page to an ad web view instead of its normal tap
     * handling.
     */
    @Ignore
    var isMPSAdPage: Boolean = false

    @Ignore
    var mpsAdPageUrl: String? = null

    /** The content of a page XML: its news items and blocks, without the page's own attributes. */
    @Ignore
    constructor(newsItemList: List<NewsItem>, blockList: List<Block>) : this(
        "", "", null, null, null, null, null, null, 0, null, null, null, null, null, null, false, null, ""
    ) {
        // All other columns get placeholders: empty ids and subIssueId, zero zip bytes, and
        // isComplete false.
        this.newsItemList = newsItemList
        this.blockList = blockList
    }
}
