/*
 * Downloads a podcast channel feed, parses it into an AudioPlayerObject with PlaylistParser and
 * fills each non-section item's currentProgress from the progress stored locally under that item's
 * id. It returns Success holding the object, or Failure whenever no object was produced.
 */
package app.ui

import logging.Logger
import app.model.PlaylistParser
import app.network.HeaderInterceptor
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.remote.RemoteResult
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException

internal suspend fun UrlHelper.parsePodcastChannelForAudioPlayerObject(podcastChannelUrl: String): RemoteResult<*> {
    Logger.d("Audio -> parsePodcastChannelForAudioPlayerObject: $podcastChannelUrl")

    // Stays null after an unsuccessful status, a missing body, a null parse result or a caught
    // IOException or XmlPullParserException; the final check turns each of these into the same
    // Failure.
    var audioPlayerObject: AudioPlayerObject? = null
    val playlistParser = PlaylistParser()

    try {
        val request = Request.Builder().url(podcastChannelUrl).build()
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(preferencesHelper, assetsHelper))
            .build()

        val response = client.newCall(request).execute()

        // An unsuccessful status is not logged; it only leaves audioPlayerObject null.
        if (response.isSuccessful) {
            response.body?.use { body ->
                val inputStream = body.string()
                audioPlayerObject = playlistParser.parse(inputStream)

                audioPlayerObject?.playListItems?.forEach { playListItem ->
                    if (!playListItem.isSection) {
                        // Section items are skipped, so they keep whatever progress the parser
                        // gave them.
                        playListItem.currentProgress =
                            dataManager.localDataRepository.getPodcastProgress(playListItem.id)
                    }
                }
            }
        }
    } catch (e: IOException) {
        // Only IO and XML parse errors are caught here; any other exception, including one from
        // the progress lookup, leaves this function.
        Logger.e(e, "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}")
    } catch (e: XmlPullParserException) {
        Logger.e(e, "Audio -> parsePodcastChannelForAudioPlayerObject error: ${e.message}")
    }

    return if (audioPlayerObject != null) {
        RemoteResult.Success(audioPlayerObject)
    } else {
        RemoteResult.Failure(Exception("Audio - parsePodcastChannelForAudioPlayerObject: audioPlayerObject is null"))
    }
}
