/*
 * shouldOverrideUrlLoading hands every request to handleUrl. Its return value decides whether the
 * WebView loads the link itself (false) or not (true). Nothing is handled before setCallback has
 * been called.
 */
package webclient

import android.content.Context
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.prefs.AppPreferences
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.ui.UrlHelper
import at.apa.external.statistic.shared.StatsEvent
import logging.Logger

/**
 * Routes the links of the article pages. Links of the scheme "articlereader" steer the reader:
 * articlereader://first, next, previous, last, close, article?id=, owner?id=, addon?id=&index= (an
 * add-on of the current article) and images?index=&src=a.jpg,b.jpg (a slideshow of the article's
 * images). Web links open in the in-app browser. Any other link loads in the page.
 */
class ArticleReaderWebViewClient(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val statsManager: StatsManager,
    private val urlHelper: UrlHelper
) : WebViewClient() {

    companion object {
        /**
         * Links of this scheme are always consumed.
         */
        const val SCHEME = "articlereader"
    }

    private var navigation: ArticleReaderNavigation? = null

    fun setCallback(navigation: ArticleReaderNavigation) {
        this.navigation = navigation
    }

    override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest): Boolean =
        handleUrl(request.url)

    fun handleUrl(uri: Uri): Boolean {
        // Without navigation, every link is left to the WebView.
        val navigation = navigation ?: return false
        Logger.log("ArticleReader -> WebViewClient -> handleUrl: $uri")
        // A null scheme falls to the last branch.
        return when (uri.scheme) {
            SCHEME -> {
                // E.g. images?index=1&src=a.jpg,b.jpg opens image 1 of [a.jpg, b.jpg]. A missing
                // or non-numeric index gives 0, and a missing src gives an empty list. Unknown
                // hosts are still consumed and do nothing.
                when (uri.host) {
                    "first" -> navigation.scrollToFirstPage()
                    "next" -> navigation.scrollToNextPage()
                    "previous" -> navigation.scrollToPreviousPage()
                    "last" -> navigation.scrollToLastPage()
                    "close" -> navigation.closeArticleReader(uri.getQueryParameter("message"))
                    "article" -> navigation.scrollToNewsItem(uri.getQueryParameter("id"))
                    "owner" -> navigation.scrollToOwner(uri.getQueryParameter("id"))
                    "images" -> navigation.openImageSlideshow(
                        uri.getQueryParameter("index")?.toIntOrNull() ?: 0,
                        uri.getQueryParameter("src")?.split(',').orEmpty()
                    )
                    "addon" -> openAddOn(navigation, uri.getQueryParameter("id"), uri.getQueryParameter("index")?.toIntOrNull() ?: 0)
                }
                true
            }
            "http", "https" -> {
                // The statistics event is sent only when a current article is known; the link
                // opens either way.
                val newsItem = navigation.getCurrentNewsItem()
                urlHelper.openFileInInAppBrowser(context, uri.toString(), false)
                newsItem?.let {
                    statsManager.trackEvent(PageStatsWrapper(StatsEvent.ArticleOpenLinkExternal, it.owningIssueId, articleId = it.id, url = uri.toString()))
                }
                // Returning true keeps the article page in the WebView.
                true
            }
            else -> false
        }
    }

    /**
     * E.g. addon?id=a7&index=2 looks for add-on a7 among the current article's add-ons; if none
     * matches, nothing opens. The type is compared ignoring case, and slideshows and images get
     * the index. Any unknown or missing type opens as a link.
     */
    private fun openAddOn(navigation: ArticleReaderNavigation, addonId: String?, index: Int) {
        val addOn = navigation.getCurrentNewsItem()?.addOnList?.firstOrNull { it.addonId == addonId } ?: return
        when (addOn.type?.lowercase()) {
            "slideshow", "image" -> navigation.onAddonSlideshowClicked(index, addOn)
            "video" -> navigation.startVideoActivity(addOn)
            "articlelink" -> navigation.openArticleLinkAddon(addOn)
            else -> navigation.openLinkAddon(addOn)
        }
    }
}
