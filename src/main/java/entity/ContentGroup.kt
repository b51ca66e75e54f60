package entity

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey

/**
 * A group of loadable items that are downloaded together; its id is the issue id.
 */
@Entity
data class ContentGroup(
    @PrimaryKey var groupId: String,
    var totalBytes: Long?,
    var pubDate: String?,
    var mutation: String?
) {
    /** Not stored by Room: the number of items counted when the group is queued. */
    @Ignore
    var itemCount: Int = 0
}
