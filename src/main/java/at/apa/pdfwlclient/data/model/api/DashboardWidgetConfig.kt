/*
 * Room entity and serializable model for one dashboard widget; JSON "id" maps to categoryId, its
 * nullable primary key.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.Entity
import androidx.room.Ignore
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Entity
@Serializable
data class DashboardWidgetConfig(
    @PrimaryKey @SerialName("id") var categoryId: Int? = null,
    var key: String? = null,
    var queryMode: String? = null,
    var pageSize: Int? = null,
    var title: String? = null,
    val showAllLabel: String? = null,
    val showAll: Boolean? = null,
) {
    /**
     * Room leaves this out of the table, so it is empty after a load.
     */
    @Ignore
    var shelfIssuesResponse: ShelfIssuesResponse? = null

    /**
     * Not stored by Room; it is 0 after every load.
     */
    @Ignore
    var snappedToPosition = 0
}
