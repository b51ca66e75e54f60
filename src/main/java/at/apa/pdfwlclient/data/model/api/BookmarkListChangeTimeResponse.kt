package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Last change of the bookmark list on the server; null when the list has none yet.
 */
@Serializable
data class BookmarkListChangeTimeResponse(val changeTime: String? = null)
