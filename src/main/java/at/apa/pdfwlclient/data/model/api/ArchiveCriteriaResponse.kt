/*
 * Decoded archive search result; every property defaults to null, so any absent JSON key decodes
 * without error.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class ArchiveCriteriaResponse(
    @SerialName("page")
    var archivePage: ArchivePage? = null,
    var psSearchId: String? = null,
    @SerialName("content")
    var archiveArticleList: List<ArchiveArticle>? = null
)
