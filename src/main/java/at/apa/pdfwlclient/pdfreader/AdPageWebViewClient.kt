/*
 * Sends each URL the ad page's WebView tries to load to the activity's urlHelper instead of
 * loading it in place. Returning true keeps the WebView from navigating. When urlHelper calls back
 * with a statistics URL, logPageOpenStat tracks a PageOpenAd event for the activity's issue, but
 * only if the ad page has a statsId.
 */
package at.apa.pdfwlclient.pdfreader

import logging.Logger
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.stats.IssuePageLinkStatsWrapper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.PDFAdPage

class AdPageWebViewClient(
    private val activity: PDFReaderActivity,
    private val page: PDFAdPage
) : WebViewClient() {
    override fun shouldOverrideUrlLoading(
        view: WebView,
        request: WebResourceRequest
    ): Boolean {
        val url = request.url.toString()
        Logger.log("PDF -> PDFAds -> shouldOverrideUrlLoading, url=$url")
        activity.urlHelper.openExternalUrl(activity, url) { statisticUrl ->
            logPageOpenStat(page, activity, statisticUrl)
        }
        return true
    }

    companion object {
        private fun logPageOpenStat(page: PDFAdPage, activity: PDFReaderActivity, statisticUrl: String) {
            val statsId = page.statsId
            if (statsId != null) {
                activity.statsManager.trackEvent(
                    IssuePageLinkStatsWrapper(
                        StatsEvent.PageOpenAd, activity.issueId,
                        statsId, url = statisticUrl
                    )
                )
            }
        }
    }
}
