/*
 * Fetches a podcast widget XML document and parses it with PodcastParser into a list, returning
 * Success only when the list is non-null and non-empty. An unsuccessful status returns Failure at
 * once; a thrown exception is logged and then falls through to the same null check.
 */
package app.ui

import logging.Logger
import app.model.PodcastParser
import app.network.HeaderInterceptor
import at.apa.pdfwlclient.data.remote.RemoteResult
import okhttp3.OkHttpClient
import okhttp3.Request

internal suspend fun UrlHelper.parsePodcastWidgetXml(url: String): RemoteResult<*> {
    Logger.d("Audio -> parsePodcastWidgetXml from url: $url")

    var podcastList: ArrayList<*>? = null

    try {
        val request = Request.Builder().url(url).build()
        val client = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(preferencesHelper, assetsHelper))
            .build()

        val response = client.newCall(request).execute()

        if (response.isSuccessful) {
            val body = response.body

            // A successful response with no body leaves podcastList null, and the final check
            // reports that as Failure.
            if (body != null) {
                body.use { responseBody ->
                    val response = responseBody.string()
                    podcastList = PodcastParser().parse(response)
                }
            }
        } else {
            Logger.w("Audio -> parsePodcastWidgetXml response unsuccessful: $response")

            // Returns before the null and empty checks, with the same message as a null list; the
            // logged response shows the status.
            return RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is null"))
        }
    } catch (e: Exception) {
        Logger.e(e, "Audio -> parsePodcastWidgetXml (url=$url) error: ${e.message}")
    }

    return if (podcastList == null) {
        RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is null"))
    } else if (podcastList!!.isEmpty()) {
        RemoteResult.Failure(Exception("Audio -> parsePodcastWidgetXml: podcastList is empty"))
    } else {
        RemoteResult.Success(podcastList)
    }
}
