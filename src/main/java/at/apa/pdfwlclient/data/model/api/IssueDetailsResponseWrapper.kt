/*
 * Serializable response that wraps an IssueResponse with access and Abo error details; only issue
 * is required, so isAuthorized falls back to false and the rest to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssueDetailsResponseWrapper(
    val issue: IssueResponse,
    @SerialName("authorized")
    val isAuthorized: Boolean = false,
    val downloadUrls: List<String>? = null,
    val bezugsartInfo: BezugsartInfo? = null,
    val aboResultCode: String? = null,
    val aboCustomerErrorCode: String? = null,
    val aboErrorMessage: String? = null
)
