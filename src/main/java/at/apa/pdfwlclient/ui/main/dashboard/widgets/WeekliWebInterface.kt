/*
 * Passes calls from a web page's JavaScript to Kotlin callbacks. Each annotated method logs its
 * call and then hands it to its matching optional callback. If that callback is null, the call
 * does nothing more.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import logging.Logger
import android.webkit.JavascriptInterface

class WeekliWebInterface(private val onUrlClick: ((String) -> Unit)?=null, private val onCloseClick: (() -> Unit)?=null, private val onDocumentOpen: ((String?) -> Unit)?=null) {

    companion object

    @JavascriptInterface
    fun openDocumentViewer(url: String?, width: Int, height: Int) {
        Logger.channel.debug("WeekliWebInterface -> openDocumentViewer")
        // The width and height arguments are ignored; only the url, which may be null, is passed
        // on.
        onDocumentOpen?.invoke(url)
    }

    @JavascriptInterface
    fun closeDocumentViewer() {
        Logger.channel.debug("WeekliWebInterface -> closeDocumentViewer")
        onCloseClick?.invoke()
    }

    @JavascriptInterface
    fun openInternalWebBrowser(url: String) {
        Logger.channel.debug("WeekliWebInterface -> openInternalWebBrowser interface $url")
        onUrlClick?.invoke(url)
    }
}
