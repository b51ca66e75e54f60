package app.content

import androidx.room.Embedded
import androidx.room.Relation
import entity.ContentGroup
import entity.LoadableItem

/**
 * A content group with its loadable items.
 */
data class ContentGroupBundle(
    @Embedded
    val contentGroup: ContentGroup,
    @Relation(parentColumn = "groupId", entityColumn = "groupId")
    val items: List<LoadableItem>
)
