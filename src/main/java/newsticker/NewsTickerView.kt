/*
 * What a news ticker page implements for its presenter: loading state, resource messages, the
 * parsed items, opening or retrying an item, loaded or empty content and a feed retry. As a login
 * callback it also receives login results.
 */
package newsticker

import android.content.Context
import app.prefs.LoginHelper
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import parser.NewsTickerItemsWithContentTypes

/**
 * A news ticker page (one channel's items) as its presenter drives it: loading, the parsed items,
 * opening an item, and the auth view when an item needs a login ([onLoginResult]).
 */
interface NewsTickerView : LoginHelper.LoginCallback {
    fun getActivityContext(): Context
    fun showLoading()
    fun hideLoading()
    fun showMessageRes(messageRes: Int)
    fun onNewsTickerItemsWithContentTypesParsed(newsTickerItemsWithContentTypes: NewsTickerItemsWithContentTypes)
    fun openArticle(item: NewsTickerItem)
    fun retryOpenItem()
    fun onContentLoaded()
    fun onContentEmpty()
    fun onRetryFeed()
}
