/*
 * Room entity for a section, keyed by id and issue, and tied to its sub-issue by subIssueId plus
 * owningIssueId. Its articles sit in a list Room does not store, and parsed sections come from the
 * extra constructor.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

/**
 * A section (chapter) of a sub-issue with its own XML of news items. Deleting the sub-issue
 * deletes its sections.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(entity = SubIssue::class, parentColumns = ["id", "owningIssueId"], childColumns = ["subIssueId", "owningIssueId"], onDelete = ForeignKey.CASCADE)],
    indices = [Index(value = ["subIssueId", "owningIssueId"])]
)
data class Section(
    var id: String,
    var owningIssueId: String,
    var title: String?,
    var sectionXml: String?,
    var urlOfSectionZip: String?,
    var bytesOfSectionZip: Int,
    var directory: String?,
    var isComplete: Boolean?,
    var subIssueId: String
) {
    /** Not stored by Room; filled in memory only. */
    @Ignore
    var newsItemList: List<NewsItem> = emptyList()

    /** The content of a section XML; the owner's keys are set when it is linked to its section. */
    @Ignore
    constructor(
        id: String?,
        title: String?,
        sectionXml: String?,
        urlOfSectionZip: String?,
        bytesOfSectionZip: Int,
        newsItemList: List<NewsItem>
    ) : this(id ?: "", "", title, sectionXml, urlOfSectionZip, bytesOfSectionZip, null, false, "") {
        // A missing id becomes an empty string because id is non-null. directory starts null and
        // isComplete false.
        this.newsItemList = newsItemList
    }
}
