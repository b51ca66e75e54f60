/*
 * Serializable bookmark list where every field defaults to null, so a payload missing any key
 * still decodes.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class BookmarkList(
    val id: String? = null,
    val changeTime: String? = null,
    val createTime: String? = null,
    val bookmarkItems: List<BookmarkItem>? = null
)
