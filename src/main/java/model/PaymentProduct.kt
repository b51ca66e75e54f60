package model

/**
 * A product the subscriptions screen offers: [type] is the app store's product type ("subs" for a
 * subscription, "inapp" for a single issue); a single issue carries the issue it is for.
 */
data class PaymentProduct(
    val productId: String,
    val type: String,
    val description: String?,
    val mutationName: String?,
    val issueDate: String?,
    val issueThumbnail: String?,
)
