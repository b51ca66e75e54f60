/*
 * Describes one shelf row, which kotlinx.serialization decodes from JSON and Room stores as an
 * entity keyed by the JSON "id" field.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@Entity
data class MultishelfRowConfig(
    @PrimaryKey
    @SerialName("id")
    var categoryId: Int? = null,

    var key: String? = null,
    var order: Int? = null,
    var pageSize: Int? = null,
    var title: String? = null,

    val showAllLabel: String? = null,
    val showAll: Boolean? = null,
) {
    /**
     * Room does not store this field, and since it is declared in the class body, the data class
     * equals, hashCode, copy and toString leave it out.
     */
    @Ignore
    var shelfIssuesResponse: ShelfIssuesResponse? = null

    @Ignore
    var snappedToPosition: Int = 0

}
