/*
 * attachWebView loads the widget's url at once. Callbacks reach the widget through a weak
 * reference, so a widget that is gone simply drops requests. Main-frame errors set errorShown;
 * otherwise only the widget changes it, through setErrorShown.
 */
package webclient

import android.view.View
import android.webkit.RenderProcessGoneDetail
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.drawer.DashboardCallback
import app.ui.UrlHelper
import at.apa.pdfwlclient.data.model.DashboardWidget
import java.lang.ref.WeakReference
import logging.Logger

/**
 * Shows the page of a web view widget (the widget's url) and hands the page's requests to the
 * widget: a tapped link opens once the widget's paid-content check allows it, `MPS.reload`
 * reloads the page, `MPS.openIssue?issueId=..&pageId=..&newsItemId=..&mutationShortcut=..&date=..&pagePosition=..`
 * opens an issue on the dashboard. A failed load is remembered until the page loads again.
 */
class DashboardWebViewClient(
    private val urlHelper: UrlHelper,
    private val widget: DashboardWidget,
    private val callback: WeakReference<WidgetViewCallback>
) : WebViewClient() {

    private var webView: WebView? = null

    /**
     * While true, a finished page does not make the web view visible.
     */
    private var errorShown = false

    fun isErrorShown() = errorShown

    fun setErrorShown(shown: Boolean) {
        errorShown = shown
    }

    fun attachWebView(webView: WebView) {
        this.webView = webView
        reload()
    }

    fun reload() {
        Logger.debug("DashboardWebViewClient (${widget.name}) -> load ${widget.url}")
        // Does nothing when no web view is attached.
        webView?.loadUrl(widget.url)
    }

    override fun onPageFinished(view: WebView, url: String?) {
        super.onPageFinished(view, url)
        if (!errorShown) view.visibility = View.VISIBLE
    }

    override fun onReceivedError(view: WebView, request: WebResourceRequest, error: WebResourceError) {
        super.onReceivedError(view, request, error)
        // Errors of resources inside the page, such as images or scripts, are ignored.
        if (request.isForMainFrame) {
            Logger.warn("DashboardWebViewClient (${widget.name}) -> ${request.url}: ${error.description}")
            errorShown = true
            callback.get()?.onStartLoading()
        }
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean {
        val uri = request.url
        // With the widget gone, the request is swallowed.
        val widgetView = callback.get() ?: return true
        // The scheme is compared in lower case, so MPS.reload and mps.reload both match. A missing
        // or non-numeric pagePosition becomes -1, and openIssue is called only when the widget is
        // a DashboardCallback. Every link returns true, so the web view never navigates by itself.
        when (uri.scheme?.lowercase()) {
            "mps.reload" -> widgetView.reloadPage()
            "mps.openissue" -> (widgetView as? DashboardCallback)?.openIssue(
                uri.getQueryParameter("issueId"), uri.getQueryParameter("pageId"), uri.getQueryParameter("newsItemId"),
                uri.getQueryParameter("mutationShortcut"), uri.getQueryParameter("date"), uri.getQueryParameter("pagePosition")?.toIntOrNull() ?: -1
            )
            else -> {
                widgetView.setUrlActionToBeOpened(uri.toString())
                widgetView.checkPaidContent(widget.paidContentType)
            }
        }
        return true
    }

    /**
     * Returning true tells the WebView the renderer loss is handled, so the app is not ended. The
     * dead view is let go, and reload does nothing until a web view is attached again.
     */
    override fun onRenderProcessGone(view: WebView, detail: RenderProcessGoneDetail): Boolean {
        callback.get()?.onRecycle()
        webView = null
        return true
    }
}
