/*
 * Prints an article by loading its URL into an off-screen WebView and, once the page finishes,
 * handing that view's print adapter to the system PrintManager. The field holds the WebView until
 * its page finishes.
 */
package print

import android.app.Activity
import android.content.Context
import android.print.PrintManager
import android.webkit.WebView
import android.webkit.WebViewClient
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.NewsItem

/**
 * Prints an article: its page is loaded once more and handed to the system's print dialog; the
 * print is counted.
 */
class PrintHelper(private val statsManager: StatsManager) {

    private var printWebView: WebView? = null

    fun print(activity: Activity, title: String?, url: String?, newsItem: NewsItem) {
        // With a null or empty URL nothing is loaded and no print is tracked.
        if (url.isNullOrEmpty()) return
        val jobName = title ?: newsItem.title ?: newsItem.id
        printWebView = WebView(activity).apply {
            webViewClient = object : WebViewClient() {
                override fun onPageFinished(view: WebView, finishedUrl: String?) {
                    val printManager = activity.getSystemService(Context.PRINT_SERVICE) as PrintManager
                    printManager.print(jobName, view.createPrintDocumentAdapter(jobName), null)
                    // Only the latest WebView is released, so an earlier page finishing late never
                    // clears a newer pending one.
                    if (printWebView === view) printWebView = null
                }
            }
            loadUrl(url)
        }
        // Tracked as soon as loading starts, not when the dialog opens or the job completes.
        statsManager.trackEvent(PageStatsWrapper(StatsEvent.ArticlePrint, newsItem.owningIssueId, articleId = newsItem.id))
    }
}
