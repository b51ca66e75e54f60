/*
 * Stand-in for Google Play Billing (com.android.billingclient), a billing service that is not
 * rebuilt here. It answers unpaid: the store holds no purchase and no purchase completes. Only a
 * test's own call (ownedPurchases) puts a purchase into the store; the app then still has the
 * backend verify it. Only the members the app's billing manager (app.session.SessionTracker) calls.
 */
package com.android.billingclient.api

import android.app.Activity
import android.content.Context

/**
 * Needs no startConnection call before use, unlike the real client, which answers calls made while
 * it is not connected with an error code.
 */
class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object ProductType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val BILLING_UNAVAILABLE = 3
    }

    class Builder internal constructor() {
        private var listener: PurchasesUpdatedListener? = null

        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }

        fun build() = BillingClient(requireNotNull(listener) { "Please provide a PurchasesUpdatedListener" })
    }

    /** The purchases of this type that the store holds. */
    fun queryPurchasesAsync(productType: String) =
        PurchasesResult(BillingResult(BillingResponseCode.OK), ownedPurchases.filter { it.productType == productType })

    /**
     * The store's purchase dialog: there is no store here, so the purchase does not complete,
     * unless a test has put a purchase of the product into the store.
     */
    fun launchBillingFlow(activity: Activity, productId: String, productType: String): BillingResult {
        val purchases = ownedPurchases.filter { it.productId == productId && it.productType == productType }
        val result = if (purchases.isEmpty()) BillingResult(BillingResponseCode.BILLING_UNAVAILABLE, "No app store on this device") else BillingResult(BillingResponseCode.OK)
        // The listener hears the outcome here, before this call returns; the real client reports
        // it later, once the user leaves the purchase screen.
        listener.onPurchasesUpdated(result, purchases.ifEmpty { null })
        return result
    }

    companion object {
        /** What the store holds: nothing, unless a test adds a purchase. */
        val ownedPurchases = mutableListOf<Purchase>()

        fun newBuilder(context: Context) = Builder()
    }
}

data class BillingResult(val responseCode: Int, val debugMessage: String = "")

data class Purchase(val productId: String, val productType: String, val purchaseToken: String)

data class PurchasesResult(val billingResult: BillingResult, val purchasesList: List<Purchase>)

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}
