/*
 * Room entity for a named group of article tiles in a sub-issue. The key is the name plus the
 * issue, so a name occurs once per issue, and deleting the sub-issue deletes its groups.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Ignore
import androidx.room.Index

@Entity(primaryKeys = ["name", "owningIssueId"],
    foreignKeys = [
        ForeignKey(entity = SubIssue::class, parentColumns = ["id", "owningIssueId"], childColumns = ["subIssueId", "owningIssueId"], onDelete = ForeignKey.CASCADE)
    ],
    indices = [Index(value = ["subIssueId", "owningIssueId"])]
)
data class ArticleTilesGroup(
    val name: String,
    val owningIssueId: String,
    val subIssueId: String,
    val position: Int,
    ) {
    /**
     * Not a column; holds the group's loaded items in memory.
     */
    @Ignore
    var articleTilesItems: List<ArticleTilesItem> = emptyList()

}
