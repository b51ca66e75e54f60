/*
 * Reads the live content feed named in the client settings on the IO dispatcher and shows its
 * channels in the attached view. Only a success reaches the view; a failure gets neither log nor
 * callback.
 */
package presentation

import app.prefs.ClientSettingsStore
import app.ui.UrlHelper
import app.ui.parseLiveContentChannels
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Loads the live content channels from the feed the client settings name and hands them to the
 * tab.
 */
class LiveContentPresenter(
    private val urlHelper: UrlHelper,
    private val clientSettingsHelper: ClientSettingsStore,
) : BasePresenter<LiveContentView>() {

    fun attach(view: LiveContentView) = attachView(view)

    fun detach() = detachView()

    suspend fun loadChannels() {
        val result = withContext(Dispatchers.IO) {
            urlHelper.parseLiveContentChannels(clientSettingsHelper.getSettings().liveContentUrl)
        }
        if (result is RemoteResult.Success) {
            // The view call runs back on the caller's context; the cast to a channel list checks
            // no element type at runtime.
            @Suppress("UNCHECKED_CAST")
            view?.showLiveContent(result.data as List<LiveContentChannel>)
        }
    }
}
