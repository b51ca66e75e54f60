/*
 * Fetches a podcast channel feed and returns the title of its first non-section item. It never
 * returns Failure: an unsuccessful status, a missing body, a caught IO or XML error or a missing
 * title all end as Success with an empty string.
 */
package app.ui

import logging.Logger
import app.model.PlaylistParser
import app.network.HeaderInterceptor
import at.apa.pdfwlclient.data.remote.RemoteResult
import java.io.IOException
import okhttp3.OkHttpClient
import okhttp3.Request
import org.xmlpull.v1.XmlPullParserException

internal suspend fun UrlHelper.parsePodcastChannelForFirstItemTitle(podcastChannelUrl: String): RemoteResult<*> {
    Logger.d("Audio -> parsePodcastChannelForFirstItemTitle: $podcastChannelUrl")

    // The empty string stands for both "nothing found" and "request failed", so callers cannot
    // tell these cases apart.
    var firstPlayListItemTitle = ""
    val playlistParser = PlaylistParser()

    try {
        val request = Request.Builder().url(podcastChannelUrl).build()
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(preferencesHelper, assetsHelper))
            .build()

        val response = client.newCall(request).execute()
        if (response.isSuccessful) {
            response.body?.use { body ->
                firstPlayListItemTitle = playlistParser.parse(body.string())?.playListItems?.firstOrNull { !it.isSection }?.title.orEmpty()
            }
        }
    } catch (e: IOException) {
        Logger.e(e, "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}")
    } catch (e: XmlPullParserException) {
        Logger.e(e, "Audio -> parsePodcastChannelForFirstItemTitle error: ${e.message}")
    }

    return RemoteResult.Success(firstPlayListItemTitle)
}
