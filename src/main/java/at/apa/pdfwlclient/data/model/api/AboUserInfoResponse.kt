/*
 * A decoded response in which aboResultCode is required, while aboUserInfo and both customer error
 * fields default to null when absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AboUserInfoResponse(
    val aboUserInfo: AboUserInfo? = null,
    val aboResultCode: String,
    val customerErrorMessage: String? = null,
    val customerErrorCode: String? = null
)
