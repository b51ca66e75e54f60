/*
 * Holds a voucher decoded from JSON with kotlinx.serialization and builds its localized success
 * text; issue dates are parsed through LocalDateSerializer.
 */
package at.apa.pdfwlclient.data.model.api

import android.content.Context
import app.ui.DateUtil
import app.ui.LocalDateSerializer
import at.apa.pdfwlclient.whitelabel.R
import java.time.LocalDate
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property defaults to null, so keys missing from the JSON decode as null.
 */
@Serializable
data class Voucher(
    val name: String? = null,
    val code: String? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issuesFrom: LocalDate? = null,
    @Serializable(with = LocalDateSerializer::class)
    val issuesTo: LocalDate? = null,
    @SerialName("valid")
    val isValid: Boolean? = null,
    val mutationMatchMode: String? = null,
    val validFrom: String? = null,
    val validTo: String? = null,
) {
    fun getVoucherSuccessMessage(context: Context, dateUtil: DateUtil): String {
        var success = context.getString(R.string.dialog_voucher_success, code)
        // The date range is added only when both dates exist; a single date alone leaves just the
        // code message.
        if (issuesFrom != null && issuesTo != null) {
            // A space separates the range sentence from the code sentence.
            success += " ${
                context.getString(
                    R.string.dialog_voucher_success_validfromto,
                    dateUtil.formatDate(issuesFrom),
                    dateUtil.formatDate(issuesTo),
                )
            }"
        }
        return success
    }
}
