/*
 * Two results go back to the purchasing screen: an error message, or the issue id to open with an
 * optional news item id.
 */
package billing

/** The screen that started a purchase, as the billing manager (app.session.SessionTracker) answers it. */
interface PurchaseCallbacks {
    fun onPurchaseError(errorMessage: String)

    /** The backend has the purchase as paid: the issue it was for opens. */
    fun triggerIssueOpening(issueId: String, newsItemId: String?)
}
