/*
 * Asks the billing manager for the purchased subscriptions, logs the returned list and shows the
 * subscription category only when that list has at least one entry; being suspend, it must run
 * inside a coroutine.
 */
package at.apa.pdfwlclient.ui.settings

import logging.Logger

/*
    Shows the subscription category only while purchased subscriptions exist.
 */
suspend fun PreferenceFragment.SubscriptionVisibilityTask() {
  val inAppPurchasesBillingManager = billingManager
  val inAppPurchasesSkuDetailsResponse =
    inAppPurchasesBillingManager.queryPurchasedSubscriptions().purchasesList
  Logger.channel.log("preferences: Billing queryPurchasedSubscriptions: $inAppPurchasesSkuDetailsResponse")
  categorySubscription.isVisible = inAppPurchasesSkuDetailsResponse.isNotEmpty()
}
