/*
 * Holds a serialized API error body and builds one log-friendly line from whichever of its fields
 * are set.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so absent JSON keys decode to empty strings, status -1 or null.
 */
@Serializable
data class ApiErrorResponse(
    val error: String = "",
    val exception: String = "",
    val message: String = "",
    val path: String = "",
    val reason: String = "",
    val status: Int = -1,
    val details: List<ApiErrorResponseDetail>? = null,
    val voucher: Voucher? = null,

    @SerialName("error_description")
    val errorDescription: String = ""
){
    val errorMessageString: String get() {
        var text = ""
        text += if (status != -1) "\nApiErrorResponse: $status " else "\nApiErrorResponse: "
        if (error.isNotEmpty()) { text += "$error, " }
        if (reason.isNotEmpty()) { text += "$reason, " }
        if (message.isNotEmpty()) { text += "$message, " }
        if (errorDescription.isNotEmpty()) { text += "$errorDescription, " }
        details?.let {
            text += it.joinToString(",", "[", "]") { detail -> "${detail.property} ${detail.message}" }
        }
        // Strips the trailing separator: status 404 with error "Not Found" gives
        // "\nApiErrorResponse: 404 Not Found"; when details are appended the text ends in "]" and
        // is kept whole.
        return if (text.endsWith(", ")) {
            return text.substringBeforeLast(",")
        } else {
            text
        }
    }
}
