/*
 * The presenter reports the loaded vouchers and redeem results as ready texts.
 */
package voucher

import at.apa.pdfwlclient.data.model.api.Voucher

/** A voucher page as its presenter sees it. */
interface AboCodeView {
    fun showAboCodes(aboCodes: List<Voucher>)
    fun onAboCodeError(errorMessage: String)
    fun onAboCodeRedeemed(successMessage: String)
}
