/*
 * Models one issue as a Room entity: constructor properties are stored as table columns, while the
 * @Ignore properties (active flag, sub issue list, visibility date, page count) exist only in
 * memory. Equality and hashing compare only the stored columns, so instances that differ only in
 * sub issues or active state are equal. The page count comes from the sub issues' page lists and
 * is kept once it is positive.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import java.time.LocalDate
import java.util.Date

@Entity
data class Issue(
    /**
     * Id to identify each magazine in the database.
     */
    @PrimaryKey
    var id: String,

    /**
     * Sum of all filesizes in bytes.
     */
    var bytesOfAllZips: Long?,

    /**
     * Was the issue completely downloaded?
     */
    var isFullyDownloaded : Boolean,

    /**
     * Is it possible to open the issue?
     */
    var isReadable : Boolean,

    /**
     * Date the magazine was saved to disk.
     */
    var saveDate : Date?,

    @ColumnInfo(name = "markedForDeletion")
    var isMarkedForDeletion: Boolean,

    /**
     * Here the type of magazine subscription is saved.
     */
    var bezugsArt : String?,

    /**
     * Link to title banner.
     */
    var banderoleUrl : String?,

    var statsId : String?,

    /**
     * Width of pages
     */
    var width : Double?,

    /**
     * Height of pages
     */
    var height : Double?,

    /**
     * The number of news items in this issue.
     */
    var newsItemCount : Int?,

    /**
     * The total number of pages in this issue.
     */
    var pageCount : Int?,

    var hasArticleTiles : Boolean?,

    var issueInfo: List<String>?
) {
    @Ignore
    var isActive: Boolean = false

    @Ignore
    var subIssueList: List<SubIssue> = emptyList()

    @Ignore
    var visibilityDate: LocalDate? = null

    /**
     * Builds an in-memory issue from a byte size and a list of sub issues, with every flag false
     * and all other metadata null.
     */
    constructor(bytesOfAllZips:Long?, subIssueList: List<SubIssue>) : this(
        id = "",
        bytesOfAllZips = bytesOfAllZips,
        isFullyDownloaded = false,
        isReadable = false,
        saveDate = null,
        isMarkedForDeletion = false,
        bezugsArt = null,
        banderoleUrl = null,
        statsId = null,
        width = null,
        height = null,
        newsItemCount = null,
        pageCount = null,
        hasArticleTiles = null,
        issueInfo = null
    ) {
        this.bytesOfAllZips = bytesOfAllZips
        // subIssueList is not a primary constructor parameter, so it has to be set here, and
        // numberOfPages sums its pages.
        this.subIssueList = subIssueList
    }

    /**
     * Compares the fifteen stored fields in declaration order and leaves out isActive,
     * subIssueList, visibilityDate and numberOfPages, in the same way as hashCode.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is Issue) return false

        if (id != other.id) return false
        if (bytesOfAllZips != other.bytesOfAllZips) return false
        if (isFullyDownloaded != other.isFullyDownloaded) return false
        if (isReadable != other.isReadable) return false
        if (saveDate != other.saveDate) return false
        if (isMarkedForDeletion != other.isMarkedForDeletion) return false
        if (bezugsArt != other.bezugsArt) return false
        if (banderoleUrl != other.banderoleUrl) return false
        if (statsId != other.statsId) return false
        if (width != other.width) return false
        if (height != other.height) return false
        if (newsItemCount != other.newsItemCount) return false
        if (pageCount != other.pageCount) return false
        if (hasArticleTiles != other.hasArticleTiles) return false
        if (issueInfo != other.issueInfo) return false

        return true
    }

    override fun hashCode(): Int {
        // Folds the same fields as equals with a multiplier of 31, and a null field adds 0, so
        // equal issues always get equal hashes.
        var result = id.hashCode()
        result = 31 * result + (bytesOfAllZips?.hashCode() ?: 0)
        result = 31 * result + isFullyDownloaded.hashCode()
        result = 31 * result + isReadable.hashCode()
        result = 31 * result + (saveDate?.hashCode() ?: 0)
        result = 31 * result + isMarkedForDeletion.hashCode()
        result = 31 * result + (bezugsArt?.hashCode() ?: 0)
        result = 31 * result + (banderoleUrl?.hashCode() ?: 0)
        result = 31 * result + (statsId?.hashCode() ?: 0)
        result = 31 * result + (width?.hashCode() ?: 0)
        result = 31 * result + (height?.hashCode() ?: 0)
        result = 31 * result + (newsItemCount?.hashCode() ?: 0)
        result = 31 * result + (pageCount?.hashCode() ?: 0)
        result = 31 * result + (hasArticleTiles?.hashCode() ?: 0)
        result = 31 * result + (issueInfo?.hashCode() ?: 0)
        return result
    }

    /**
     * Reading numberOfPages here runs its getter, so printing an issue can compute and cache the
     * page count. issueInfo is not printed.
     */
    override fun toString() : String = "Issue {" +
            "id='" + id + '\'' +
            ", bytesOfAllZips=" + bytesOfAllZips +
            ", isFullyDownloaded=" + isFullyDownloaded +
            ", isReadable=" + isReadable +
            ", saveDate=" + saveDate +
            ", banderoleUrl='" + banderoleUrl + '\'' +
            ", width='" + width + '\'' +
            ", height='" + height + '\'' +
            ", numberOfPages=" + numberOfPages +
            ", markedForDeletion=" + isMarkedForDeletion +
            ", bezugsArt=" + bezugsArt +
            ", statsId=" + statsId +
            ", newsItemCount=" + newsItemCount +
            ", pageCount=" + pageCount +
            ", hasArticleTiles=" + hasArticleTiles +
            "}"

    /**
     * Cached page count, summed over all sub issues on first access.
     */
    @Ignore
    var numberOfPages: Int = 0
        get() {
            // A positive value is returned as cached, so later changes to subIssueList are not
            // picked up. A sum of 0 is computed again on each read. Example: sub issues with 4 and
            // 6 pages give 10, and later reads return 10.
            if (field > 0)
                return field
            // Resets the field before summing, so a negative value set through the setter does not
            // skew the total.
            field = 0
            subIssueList.forEach {
                field += it.pageList.size
            }
            return field
        }
}
