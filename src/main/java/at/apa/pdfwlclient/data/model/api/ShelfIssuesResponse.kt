package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * One page of a shelf or dashboard issue search: JSON keys "page" and "content".
 */
@Serializable
data class ShelfIssuesResponse(
    @SerialName("page")
    val archivePage: ArchivePage? = null,
    @SerialName("content")
    val issueResponse: List<IssueResponse> = emptyList(),
)
