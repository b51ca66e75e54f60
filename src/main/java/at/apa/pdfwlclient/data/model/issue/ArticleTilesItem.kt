/*
 * Room entity for one article tile in a group, with counts that describe its news item's content.
 * The key is the news item plus the issue, so a news item appears once per issue.
 */
package at.apa.pdfwlclient.data.model.issue

import androidx.room.Entity
import androidx.room.ForeignKey
import androidx.room.Index

/**
 * The parent columns match the group's composite primary key, so deleting a group deletes its
 * tiles.
 */
@Entity(primaryKeys = ["newsItemId", "owningIssueId"],
    foreignKeys = [ForeignKey(
        entity = ArticleTilesGroup::class,
        parentColumns = ["owningIssueId", "name"],
        childColumns = ["owningIssueId", "name"],
        onDelete = ForeignKey.CASCADE
    )],
indices = [Index(value = ["owningIssueId", "name"])]
)

data class ArticleTilesItem (
    val newsItemId: String,
    val owningIssueId: String,
    val name: String,
    val textChars : Int? = 0,
    val hasTitle : Boolean? = false,
    val imageCount : Int? = 0,
    val videoCount : Int? = 0,
    val webLinkCount : Int? = 0,
    val position: Int
    );
