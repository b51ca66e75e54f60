/*
 * Loads a podcast feed for the playlist screen and hands the parsed player object to the attached
 * view. openPodcast needs an attached view and shows a loading state. It runs the blocking feed
 * parse on the IO dispatcher and resumes with the result. On success it passes the
 * AudioPlayerObject to the view; on failure it only logs. Both branches hide the loading state.
 */
package app.audio.playlist

import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import logging.Logger
import app.ui.UrlHelper
import app.ui.parsePodcastChannelForAudioPlayerObject
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class AudioPodcastPlaylistPresenter(private val urlHelper: UrlHelper) :
    BasePresenter<AudioPodcastPlaylistView>() {


    suspend fun openPodcast(podcastLink: String) {
        checkViewAttached()
        view?.showLoading()

        // The feed is fetched with a blocking call, so off the main thread.
        val result = withContext(Dispatchers.IO) { urlHelper.parsePodcastChannelForAudioPlayerObject(podcastLink) }
        when (result) {
            is RemoteResult.Success<*> -> {
                // Success<*> does not check the payload type, so a payload that is not an
                // AudioPlayerObject throws ClassCastException here.
                val responseBody = result.data as AudioPlayerObject
                Logger.d("AudioPodcastPlaylistPresenter -> openPodcast onSuccess: $responseBody")
                view?.showAudioPlayer(responseBody)
                view?.hideLoading()
            }
            is RemoteResult.Failure -> {
                val errorMessage = result.error
                Logger.e(errorMessage, "openPodcast: error " + errorMessage.message)
                view?.hideLoading()
            }
        }
    }

}
