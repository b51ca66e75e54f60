/*
 * Loads the items of one news ticker channel for a view and handles opening a single item.
 * loadChannel fetches items through urlHelper, pairs them with the stored premium content types,
 * moves items with images to the front and then sets display priorities by position before handing
 * the result to the view. openItem checks connectivity first, then hands the item to
 * paidContentManager, whose three callbacks each update the view on the main dispatcher. Each
 * outcome shown here ends by hiding the loading indicator.
 */
package newsticker

import logging.Logger
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import model.NewsTickerResult
import app.prefs.AppPreferences
import app.premium.PremiumContentChecker
import app.ui.UrlHelper
import app.ui.parseNewsTickerItemsForChannel
import java.util.Collections

class NewsTickerPresenter(
    private val preferencesHelper: AppPreferences,
    private val urlHelper: UrlHelper,
    private val paidContentManager: PremiumContentChecker
): BasePresenter<NewsTickerView>() {
    
    /**
     * Priority depends only on list position, so it must run after reordering. On a tablet,
     * positions 0, 1, 2 and 3+ get 1, 2, 2 and 3; on a phone, five items get 1, 2, 2, 2, 2. A null
     * view or context leaves isTablet null, which takes the phone branch.
     */
    private fun applyItemPriorities(items: List<NewsTickerItem>) {
        val isTablet = view?.getActivityContext()?.resources?.getBoolean(R.bool.isTablet)
        items.forEachIndexed { position, item ->
            if (isTablet == true) {
                when (position) {
                    0 -> item.priority = 1
                    1 -> item.priority = 2
                    2 -> item.priority = 2
                    else -> item.priority = 3
                }
            } else {
                when (position) {
                    0 -> item.priority = 1
                    else -> item.priority = 2
                }
            }
        }
    }

    // Fills the first three positions with items that have an image; on phones only the first one.
    private fun moveItemsWithImagesToFront(items: MutableList<NewsTickerItem>) {
        val indexNoImages = mutableListOf<NewsTickerItem>()
        // Collects the items with a non-empty imageUrl, in list order; the p-th of these fills
        // position p.
        items.forEach { if (it.imageUrl.isNotEmpty()) indexNoImages.add(it) }

        for (position in 0 until 3) {
            // Example on a tablet, where * marks an image: [A, B*, C, D*] gives image items [B,
            // D]. Position 0 swaps A with B, giving [B, A, C, D]. Position 1 swaps A with D,
            // giving [B, D, C, A]. Position 2 stops because only two image items exist.
            if (position < items.size && position < indexNoImages.size) {
                if (items[position].imageUrl.isEmpty()) {
                    val newImagePosition = items.indexOf(indexNoImages[position])
                    Logger.d("NewsTicker -> orderItemsWithImagesToFront swap pos=$position with pos=$newImagePosition")
                    Collections.swap(items, position, newImagePosition)
                }
                // Comparing to false means a missing view or context is treated like a tablet, so
                // the loop keeps going.
                if (view?.getActivityContext()?.resources?.getBoolean(R.bool.isTablet) == false) {
                    Logger.d("NewsTicker -> orderItemsWithImagesToFront stop after first item on phone")
                    return
                }
            }
        }
    }

    /**
     * hasInternet comes from the caller; when it is false, only a message is shown and the premium
     * check is skipped.
     */
    suspend fun openItem(item: NewsTickerItem, hasInternet: Boolean) {
        withContext(Dispatchers.Main) {
            view?.showLoading()
        }
        if (!hasInternet) {
            withContext(Dispatchers.Main) {
                view?.showMessageRes(R.string.no_internet_connection_no_function)
                view?.hideLoading()
            }
            return
        }

        // Each callback switches to Dispatchers.Main itself before touching the view and hides the
        // loading indicator, whichever outcome the check reports.
        paidContentManager.runPremiumContentCheck(
            contentType = item.contentType,
            onContentAllowed = {
                withContext(Dispatchers.Main) {
                    view?.openArticle(item)
                    view?.hideLoading()
                }
            },
            onContentForbidden = {
                withContext(Dispatchers.Main) {
                    view?.showMessageRes(R.string.error_premiumcontent_not_allowed)
                    view?.hideLoading()
                }
            },
            onAuthViewAction = { aboResultCode, aboResultMessage, aboResultDetails ->
                withContext(Dispatchers.Main) {
                    view?.onLoginResult(aboResultCode, aboResultMessage, aboResultDetails)
                    view?.hideLoading()
                }
            }
        )
    }

    suspend fun loadChannel(channel: NewsTickerChannel) {
        // Unlike openItem, the view calls here do not switch dispatcher, so they run on whatever
        // context the caller uses.
        view?.showLoading()
        val remote = urlHelper.parseNewsTickerItemsForChannel(channel.url)
        if (remote is RemoteResult.Success) {
            val items = remote.data as MutableList<NewsTickerItem>
            val tickerResult = NewsTickerResult(
                items = items,
                premiumContentTypes = preferencesHelper.premiumContentTypes ?: emptySet()
            )
            Logger.d("NewsTicker -> parseNewsTickerItemsForChannel (${channel.title}) successful, No. of channels: ${tickerResult.items.size}, premium content types: ${tickerResult.premiumContentTypes}")
            // Reordering must come before applyItemPriorities because priorities are given by
            // index.
            moveItemsWithImagesToFront(tickerResult.items)
            applyItemPriorities(tickerResult.items)
            view?.onNewsTickerItemsWithContentTypesParsed(tickerResult)
            view?.hideLoading()
        }
        // A failure is only logged; the view gets no message, and only the loading indicator is
        // hidden.
        if (remote is RemoteResult.Failure) {
            Logger.e("NewsTicker -> parseNewsTickerItemsForChannel (${channel.title}) error ${remote.exception.message}")
            view?.hideLoading()
        }
    }
}
