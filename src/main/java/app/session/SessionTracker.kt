/*
 * Runs one store purchase at a time and confirms it with the backend. startPurchase remembers the
 * caller and the issue, then opens the store flow. The store answers in onPurchasesUpdated, which
 * verifies each purchase with the backend on the main thread and reports to the remembered caller.
 * restorePurchases queries both product types and sends all tokens in one request, and reset
 * clears the remembered purchase.
 */
package app.session

import android.app.Activity
import android.content.Context
import android.widget.Toast
import app.data.DataManager
import app.stats.StatsManager
import app.stats.StatsWrapperInAppPurchase
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.RestorePaymentsRequest
import at.apa.pdfwlclient.data.model.api.VerifyPaymentRequest
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.whitelabel.R
import billing.PurchaseCallbacks
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClient.BillingResponseCode
import com.android.billingclient.api.BillingClient.ProductType
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import com.android.billingclient.api.PurchasesResult
import com.android.billingclient.api.PurchasesUpdatedListener
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The billing manager: buys app store products through Play Billing and has the backend verify
 * each purchase. Only a purchase the backend answers as paid opens its issue; restoring asks the
 * backend about the store's purchases the same way.
 */
class SessionTracker(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager
) : PurchasesUpdatedListener {

    /**
     * The tracker is its own listener, so every purchase update from the store lands in
     * onPurchasesUpdated.
     */
    private val billingClient = BillingClient.newBuilder(context).setListener(this).build()

    /**
     * Held weakly so a closed screen is not kept alive; once it is collected, the outcome is
     * dropped.
     */
    private var callbacks: WeakReference<PurchaseCallbacks>? = null
    /**
     * Shared by startPurchase and verify; a second startPurchase overwrites these, so only the
     * latest purchase's issue is opened.
     */
    private var issueId: String? = null
    private var newsItemId: String? = null

    /** Opens the store's purchase of [sku]; the outcome goes to [fragment]. */
    fun startPurchase(fragment: PurchaseCallbacks, activity: Activity, subscription: Boolean, sku: String, issueId: String, newsItemId: String?) {
        Logger.i("Billing -> startPurchase: sku=$sku, subscription=$subscription, issueId=$issueId")
        callbacks = WeakReference(fragment)
        this.issueId = issueId
        this.newsItemId = newsItemId
        billingClient.launchBillingFlow(activity, sku, if (subscription) ProductType.SUBS else ProductType.INAPP)
    }

    override fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?) {
        // Any code other than OK, the user's cancel included, or an empty purchase list is
        // reported as the generic failure.
        if (billingResult.responseCode != BillingResponseCode.OK || purchases.isNullOrEmpty()) {
            Logger.w("Billing -> purchase not completed: ${billingResult.responseCode} ${billingResult.debugMessage}")
            callbacks?.get()?.onPurchaseError(context.getString(R.string.billing_purchase_failed))
            return
        }
        // Main, so the callbacks run on the UI thread; purchases are verified one after another.
        CoroutineScope(Dispatchers.Main).launch { purchases.forEach { verify(it) } }
    }

    /** The backend decides: "PAID" opens the issue, anything else is the user's error message. */
    private suspend fun verify(purchase: Purchase) {
        // An empty issueId is sent as null.
        val result = dataManager.verifyPayment(VerifyPaymentRequest(issueId?.ifEmpty { null }, purchase.purchaseToken, PAYMENT_PROVIDER))
        // If the caller is gone, the backend has still been asked, but nothing is reported or
        // tracked.
        val callback = callbacks?.get() ?: return
        when {
            result is RemoteResult.Success && result.data.status == "PAID" -> {
                statsManager.trackEvent(StatsWrapperInAppPurchase(StatsEvent.InAppPurchase, purchase.productType, purchase.productId))
                callback.triggerIssueOpening(issueId.orEmpty(), newsItemId)
            }
            // Answered but not paid: the backend's message, or the generic failure text when it
            // has none.
            result is RemoteResult.Success -> callback.onPurchaseError(result.data.statusMessage ?: context.getString(R.string.billing_purchase_failed))
            result is RemoteResult.Failure -> callback.onPurchaseError(dataManager.errorHandler.parse(result.exception as? RetrofitException))
        }
    }

    /** Asks the backend about the store's purchases and tells the user how many it has as paid. */
    fun restorePurchases(activity: Activity) {
        CoroutineScope(Dispatchers.Main).launch {
            // Subscriptions and one-time products are combined, so both kinds are restored in one
            // backend call.
            val purchases = billingClient.queryPurchasesAsync(ProductType.SUBS).purchasesList + billingClient.queryPurchasesAsync(ProductType.INAPP).purchasesList
            val message = if (purchases.isEmpty()) {
                context.getString(R.string.billing_restore_nothing)
            } else when (val result = dataManager.restorePayments(RestorePaymentsRequest(PAYMENT_PROVIDER, purchases.map { it.purchaseToken }))) {
                is RemoteResult.Success -> context.getString(R.string.billing_restore_done, result.data.entries.count { it.status == "PAID" })
                is RemoteResult.Failure -> dataManager.errorHandler.parse(result.exception as? RetrofitException)
            }
            Toast.makeText(activity, message, Toast.LENGTH_LONG).show()
        }
    }

    suspend fun queryPurchasedSubscriptions(): PurchasesResult = billingClient.queryPurchasesAsync(ProductType.SUBS)

    /** Forgets the purchase that was started. */
    fun reset() {
        callbacks = null
        issueId = null
        newsItemId = null
    }

    private companion object {
        /**
         * Sent as the provider with every verify and restore request.
         */
        const val PAYMENT_PROVIDER = "GOOGLE"
    }
}
