/*
 * Callbacks through which the subscriptions screen receives its product list or the load error.
 */
package payment

import model.PaymentProduct

/** The subscriptions screen as its presenter sees it. */
interface NativeAuthView {
    fun onPaymentProductsLoaded(uiPaymentProducts: List<PaymentProduct>)
    fun onPaymentProductsError(throwable: Throwable)
}
