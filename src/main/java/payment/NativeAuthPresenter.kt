/*
 * Fetches the products for a mutation shortcut, keeps the Google ones and maps them to
 * PaymentProduct rows for the view; a failed request goes to the view's error callback instead.
 */
package payment

import app.data.DataManager
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import com.android.billingclient.api.BillingClient.ProductType
import model.PaymentProduct

/** The subscriptions screen: the products the backend offers for the app store. */
class NativeAuthPresenter(private val dataManager: DataManager) : BasePresenter<NativeAuthView>() {

    /**
     * The products of the issue's mutation (all products without one); a single issue is offered
     * only for an issue, and none with [onlyShowSubscriptions].
     */
    suspend fun loadPaymentProducts(
        onlyShowSubscriptions: Boolean,
        issueId: String?,
        mutationName: String?,
        mutationShortcut: String?,
        issueDate: String?,
        issueThumbnail: String?
    ) {
        when (val result = dataManager.getPaymentProducts(mutationShortcut)) {
            is RemoteResult.Success -> view?.onPaymentProductsLoaded(result.data
                .filter { it.paymentProvider == "GOOGLE" }
                .map {
                    // Every type other than SUBSCRIPTION becomes a one-time product.
                    val type = if (it.type == "SUBSCRIPTION") ProductType.SUBS else ProductType.INAPP
                    // The product's own image wins; the issue thumbnail is only the fallback.
                    PaymentProduct(it.productId, type, it.description, mutationName, issueDate, it.imageUrl ?: issueThumbnail)
                }
                .filter { it.type == ProductType.SUBS || (!onlyShowSubscriptions && issueId != null) })
            is RemoteResult.Failure -> view?.onPaymentProductsError(result.exception)
        }
    }
}
