/*
 * Room entity for one issue part, with lists Room skips for its pages, sections and article tiles,
 * filled in memory. Its display name falls back to issueName when mutationName is null or empty,
 * so an empty mutation name is never shown.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import java.time.LocalDate

/**
 * One `<ISSUE>` of an issue.xml (a main issue or a mutation). The key is id plus owning issue;
 * deleting the issue deletes its sub-issues.
 */
@Entity(
    primaryKeys = ["id", "owningIssueId"],
    foreignKeys = [ForeignKey(entity = Issue::class, parentColumns = ["id"], childColumns = ["owningIssueId"], onDelete = ForeignKey.CASCADE)]
)
data class SubIssue(
    var id: String,
    var owningIssueId: String,
    var directory: String?,
    var issueName: String?,
    var mutationName: String?,
    var mutationShortcut: String?,
    var contentType: String?,
    var bytesOfAllZips: Long?,
    var issueDate: LocalDate?,
    var thumbnailUrl: String?,
    var pathOfIssueXml: String?
) {
    /** Not stored by Room; filled in memory only. */
    @Ignore
    var pageList: List<Page> = emptyList()

    @Ignore
    var sectionList: List<Section> = emptyList()

    @Ignore
    var articleTiles: List<ArticleTilesGroup> = emptyList()

    /** The mutation's name where it has one, else the issue's name. */
    val issueOrMutationName: String?
        get() = if (mutationName.isNullOrEmpty()) issueName else mutationName
}
