/*
 * Fetches the channel feed whose address the client settings hold and passes the parsed channels
 * to the attached view. Attach before load, since the result goes through the nullable view and is
 * dropped when none is attached.
 */
package newsticker

import app.prefs.ClientSettingsStore
import app.ui.UrlHelper
import app.ui.parseNewsTickerChannels
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import logging.Logger

/**
 * Loads the news ticker's channels from the feed the client settings name and hands them to the
 * tab.
 */
class NewsTickerChannelsPresenter(
    private val urlHelper: UrlHelper,
    private val clientSettingsHelper: ClientSettingsStore,
) : BasePresenter<NewsTickerChannelsView>() {

    fun attach(view: NewsTickerChannelsView) = attachView(view)

    fun detach() = detachView()

    suspend fun load() {
        // A failure is only logged; the view gets no call and keeps what it showed before.
        when (val result = urlHelper.parseNewsTickerChannels(clientSettingsHelper.getSettings().newsTickerUrl)) {
            is RemoteResult.Success -> view?.onChannelsLoaded(result.data)
            is RemoteResult.Failure -> Logger.e(result.exception, "NewsTicker -> loading the channels failed")
        }
    }
}
