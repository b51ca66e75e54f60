/*
 * Turns a RetrofitException into a message string for the user. parse dispatches on the exception
 * kind. HTTP errors use the status code and, for some codes, the parsed error body. Network errors
 * use a response code if one is attached, otherwise the cause. Most texts come from string
 * resources through the Context, and DateUtil formats voucher dates. A null exception or any other
 * kind gets the generic unknown-error string.
 */
package app.error

import android.content.Context
import logging.Logger
import app.ui.DateUtil
import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.whitelabel.R
import java.net.SocketTimeoutException

class ErrorMapper(private val context: Context, private val dateUtil: DateUtil) {

    // ---------------------------------------------------------------------------------------------
    // public
    // ---------------------------------------------------------------------------------------------

    fun parse(e: RetrofitException?) = when (e?.kind) {
        // The !! holds because a null e makes e?.kind null, which falls to else.
        RetrofitException.Kind.HTTP -> httpErrorMessage(e!!)
        RetrofitException.Kind.NETWORK -> networkErrorMessage(e!!)
        else -> context.getString(R.string.error_unknwon)
    }


    // ---------------------------------------------------------------------------------------------
    // private
    // ---------------------------------------------------------------------------------------------

    private fun httpErrorMessage(e: RetrofitException): String {

        // Falls back to an empty body when the error body is missing or cannot be read
        var actualErrorBody = ApiErrorResponse()
        // If reading apiError throws, actualErrorBody keeps its default and optionalMessage is
        // empty, so 400, 401 and 422 then show an empty string.
        val optionalMessage = try {
            actualErrorBody = e.apiError ?: actualErrorBody
            actualErrorBody.errorMessageString
        } catch (e: Exception) {
            // The catch parameter shadows the outer e, so this logs the read failure, not the
            // RetrofitException.
            Logger.error("Error while getErrorBodyAs: ${e.message}")
            ""
        }

        // A missing response makes the code null, which falls to the generic unknown-HTTP message.
        return when (e.response?.code()) {
            400 -> optionalMessage
            401 -> optionalMessage
            402 -> "HTTP Error 402"
            // For 403 the body's error string picks the message; unrecognised values get fixed
            // English text.
            403 -> when (actualErrorBody.error) {
                "feature_disabled" -> context.getString(R.string.error_feature_disabled)
                "invalid.expired" -> context.getString(R.string.dialog_voucher_error_expired)
                "invalid.depleted" -> context.getString(R.string.dialog_voucher_error_depleted)
                "invalid.status" -> context.getString(R.string.dialog_voucher_error_invalid_status)
                "invalid.code" -> context.getString(R.string.dialog_voucher_error_invalid_code)
                "invalid.locked" -> context.getString(R.string.dialog_voucher_error_locked)
                "invalid.issue_not_permitted" -> context.getString(R.string.dialog_voucher_error_invalid_issue)
                "invalid.future" -> {
                    val valid_from = actualErrorBody.voucher?.validFrom
                    val valid_to = actualErrorBody.voucher?.validTo
                    // The localized text needs both dates: validFrom set with validTo null gives
                    // "403 Forbidden (invalid.future)".
                    val base = if (valid_from != null && valid_to != null) {
                        context.getString(R.string.dialog_voucher_error_invalid_future, dateUtil.formatDate(valid_from), dateUtil.formatDate(valid_to))
                    } else null
                    base ?: "403 Forbidden (invalid.future)"
                }
                "invalid.already_owned" -> context.getString(R.string.dialog_voucher_error_alreadyowned)
                "forbidden" -> "403 Forbidden (forbidden)"
                "forbidden_issue" -> "403 Forbidden (forbidden_issue)"
                "forbidden_devicelimit" -> "403 Forbidden (forbidden_devicelimit)"
                else -> "403 Forbidden"
            }
            404 -> "404 Not Found"
            422 -> optionalMessage
            500 -> context.getString(R.string.error_internal_server)
            501 -> context.getString(R.string.error_method_not_implemented)
            503 -> context.getString(R.string.error_service_unavailable)
            else -> context.getString(R.string.error_unknwon_http)
        }

    }

    private fun networkErrorMessage(e: RetrofitException): String {

        val response = e.response
        // Even for network errors a response may be attached; then only 500 and 503 get specific
        // texts.
        return if (response != null) {
            when (response.code()) {
                500 -> context.getString(R.string.error_internal_server)
                503 -> context.getString(R.string.error_service_unavailable)
                else -> context.getString(R.string.error_unknwon_network)
            }
        } else {
            when {
                // Without a response, a timeout cause gets its own message; otherwise the
                // exception's message, or the unknown-error string if that is null.
                e.cause != null && e.cause is SocketTimeoutException -> context.getString(R.string.error_sockettimeout)
                else -> e.message ?: context.getString(R.string.error_unknwon)
            }
        }

    }

}
