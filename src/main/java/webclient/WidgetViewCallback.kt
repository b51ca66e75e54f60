/*
 * Every call reaches the widget only while the client's weak reference to it still holds.
 */
package webclient

/** The web view widget as its DashboardWebViewClient drives it. */
interface WidgetViewCallback {
    /** A page failed to load: the widget shows its no-connection view. */
    fun onStartLoading()

    /** The page asked to be reloaded (MPS.reload). */
    fun reloadPage()

    /** The web view's renderer is gone; the widget gives up what it holds of it. */
    fun onRecycle()

    /** A link was tapped; it opens once [checkPaidContent] allows it. */
    fun setUrlActionToBeOpened(url: String?)

    /**
     * Receives the widget's paidContentType from DashboardWebViewClient, not a url.
     */
    fun checkPaidContent(url: String?)
}
