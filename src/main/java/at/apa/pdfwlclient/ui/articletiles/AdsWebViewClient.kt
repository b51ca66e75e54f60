/*
 * Handles navigation in the ad WebView: rather than loading a requested page, it passes the URL to
 * the callback as an ArticleTileEvent.OnAdClick, and it logs load errors with their code,
 * description, frame flag and URL.
 */
package at.apa.pdfwlclient.ui.articletiles

import logging.Logger
import android.webkit.WebResourceError
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient

class AdsWebViewClient(
    private val onArticleTilesEvent: (ArticleTileEvent) -> Unit
) : WebViewClient() {

    override fun onReceivedError(view: WebView?, request: WebResourceRequest?, webError: WebResourceError?) {
        super.onReceivedError(view, request, webError)

        Logger.logMessage(
            "ArticleTilesAds WebView -> onReceivedError, " +
                    "errorCode=${webError?.errorCode}, description=${webError?.description}, " +
                    "isForMain: ${request?.isForMainFrame}, url: ${request?.url}"
        )
    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        request?.url?.let {
            onArticleTilesEvent.invoke(ArticleTileEvent.OnAdClick(it.toString()))
        }
        // Returning true cancels the WebView's own navigation, even when the request or URL is
        // null and no event is sent.
        return true
    }
}
