/*
 * Pages through an issue's articles with one ArticleReaderWebView per page, all sharing the web
 * view client and JavaScript interface passed in. Each bind reads text size and dark mode from the
 * preferences and loads the article's HTML file when it exists. boundHolders tracks holders from
 * bind until recycle, so callers can reach the live web views by position or all at once.
 */
package reader

import android.annotation.SuppressLint
import android.view.ViewGroup
import android.webkit.WebView
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DeviceHelper
import app.ui.FileUtil
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import uidata.ArticleListItem
import webclient.ArticleReaderWebViewClient

/**
 * One page per article: a web view that shows the article's HTML file from the issue directory,
 * tagged "ArticleAdapterView-" plus its position. An article whose section is not downloaded yet
 * stays blank until notifySectionDownloaded names its section.
 */
class ArticleReaderAdapter(
    private val issueId: String,
    private val assetsHelper: AssetSettings,
    private val preferencesHelper: AppPreferences,
    private val deviceHelper: DeviceHelper,
    private val fileUtil: FileUtil,
    private val webViewClient: ArticleReaderWebViewClient,
    private val synchronousJavascriptInterface: SynchronousJavascriptInterface
) : RecyclerView.Adapter<ArticleReaderAdapter.PageHolder>() {

    class PageHolder(val webView: ArticleReaderWebView) : RecyclerView.ViewHolder(webView)

    private var items: List<ArticleListItem> = emptyList()
    /**
     * A set, so rebinding the same holder adds no duplicate; a holder leaves it only when
     * recycled.
     */
    private val boundHolders = mutableSetOf<PageHolder>()

    @SuppressLint("NotifyDataSetChanged")
    fun setItems(items: List<ArticleListItem>) {
        this.items = items
        notifyDataSetChanged()
    }

    override fun getItemCount() = items.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PageHolder {
        val webView = ArticleReaderWebView(parent.context).apply {
            layoutParams = RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
            webViewClient = this@ArticleReaderAdapter.webViewClient
            // Registered once per web view at creation, under the interface's NAME, so page
            // scripts can call it.
            addJavascriptInterface(synchronousJavascriptInterface, SynchronousJavascriptInterface.NAME)
        }
        return PageHolder(webView)
    }

    override fun onBindViewHolder(holder: PageHolder, position: Int) {
        val item = items[position]
        boundHolders.add(holder)
        // E.g. position 3 gives the tag "ArticleAdapterView-3".
        holder.webView.tag = "ArticleAdapterView-$position"
        // Set on every bind, so a changed text size or dark mode applies to each page as it is
        // rebound.
        holder.webView.settings.textZoom = preferencesHelper.getHtmlreaderCurrentTextSize()
        holder.webView.setBackgroundColor(
            holder.webView.context.getColor(
                if (preferencesHelper.getArticlereaderDarkmode()) R.color.articlereader_background_darkmode else R.color.articlereader_background
            )
        )
        // The path is issue directory, then the article's directory, then its HTML file name.
        val file = File(fileUtil.issueDirectory(issueId), "${item.newsItem.directory}${File.separator}${item.newsItem.html}")
        if (file.exists()) {
            holder.webView.loadUrl("file://${file.absolutePath}")
        } else {
            // Loading about:blank clears what a recycled web view showed before, until the section
            // arrives.
            holder.webView.loadUrl("about:blank")
        }
    }

    override fun onViewRecycled(holder: PageHolder) {
        boundHolders.remove(holder)
    }

    /** The pages of the section's articles are loaded again. */
    fun notifySectionDownloaded(sectionId: String) {
        items.forEachIndexed { index, item ->
            if (item.section.id == sectionId) notifyItemChanged(index)
        }
    }

    /**
     * Matches the holder's current binding position; null when no bound holder sits at that
     * position.
     */
    fun getWebView(position: Int): WebView? =
        boundHolders.firstOrNull { it.bindingAdapterPosition == position }?.webView

    fun getWebViews(): List<WebView> = boundHolders.map { it.webView }
}
