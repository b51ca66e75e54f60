/*
 * Describes one bookmarked news item with its issue, page and media counts, read and written
 * through kotlinx.serialization.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Only id and newsItemId lack defaults, so decoded input must supply both keys; every other
 * missing property becomes null.
 */
@Serializable
data class BookmarkItem(
    val id: String?,
    val issueDate: String? = null,
    val issueId: Int? = null,
    val issueRessort: String? = null,
    val issueTitle: String? = null,
    val linkCount: Int? = null,
    val newsItemId: Int,
    val newsItemLead: String? = null,
    val newsItemTitle: String? = null,
    val pageId: Int? = null,
    val slideshowCount: Int? = null,
    val videoCount: Int? = null
)
