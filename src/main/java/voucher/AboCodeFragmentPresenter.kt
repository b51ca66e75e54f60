/*
 * Both calls go through DataManager and report to the view only if one is attached. Load failures
 * are only logged; redeem failures are shown.
 */
package voucher

import android.content.Context
import app.data.DataManager
import app.ui.DateUtil
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import logging.Logger

/** The voucher page: the device's valid vouchers, and redeeming a code. */
class AboCodeFragmentPresenter(
    private val context: Context,
    private val dataManager: DataManager,
    private val dateUtil: DateUtil
) : BasePresenter<AboCodeView>() {

    /** A failed load leaves the list empty; the page loads again when the connection comes back. */
    suspend fun loadAboCodes() {
        // On failure the view is not called at all.
        when (val result = dataManager.getAllVouchersForDevice(true)) {
            is RemoteResult.Success -> view?.showAboCodes(result.data)
            is RemoteResult.Failure -> Logger.w(result.exception, "AboCode -> loadAboCodes failed")
        }
    }

    suspend fun redeemAboCode(code: String) {
        // The success text is built from the result's data with the context and date formatting. A
        // failure that is not a RetrofitException reaches the error handler as null.
        when (val result = dataManager.consumeVoucher(code)) {
            is RemoteResult.Success -> view?.onAboCodeRedeemed(result.data.getVoucherSuccessMessage(context, dateUtil))
            is RemoteResult.Failure -> view?.onAboCodeError(dataManager.errorHandler.parse(result.exception as? RetrofitException))
        }
    }
}
