/*
 * Fetches a URL with an OkHttp client that adds headers through HeaderInterceptor, parses the body
 * text with LiveContentParser and wraps the result in a RemoteResult. An exception, an
 * unsuccessful status or a missing body each become a Failure instead of reaching the caller.
 */
package app.ui

import logging.Logger
import app.network.HeaderInterceptor
import app.parser.LiveContentParser
import at.apa.pdfwlclient.data.remote.RemoteResult
import okhttp3.OkHttpClient
import okhttp3.Request

internal suspend fun UrlHelper.parseLiveContentChannels(url: String): RemoteResult<*> {
    Logger.d("LiveContent -> parseLiveContentChannels for url: $url")

    return try {
        val request = Request.Builder().url(url).build()

        // A new client is built for each call, and the receiver's preferencesHelper and
        // assetsHelper are given to the interceptor.
        val httpClient = OkHttpClient.Builder()
            .addInterceptor(HeaderInterceptor(preferencesHelper, assetsHelper))
            .build()

        // execute() blocks the calling thread even though the function is suspend; nothing here
        // switches dispatcher.
        val response = httpClient.newCall(request).execute()

        if (response.isSuccessful) {
            val body = response.body
                ?: return RemoteResult.Failure(Exception("Empty response body: $response"))
            // use closes the body even when parsing throws, and that exception then lands in the
            // catch below.
            val liveContentList = body.use { responseBody ->
                val parser = LiveContentParser()
                val responseResult = responseBody.string()

                parser.parse(responseResult).also { liveContentList ->
                    Logger.d("LiveContent -> parseLiveContentChannels ($url): $liveContentList")
                }
            }
            // Success wraps whatever parse returns without any emptiness check.
            RemoteResult.Success(liveContentList)
        } else {
            Logger.w("LiveContent -> parseLiveContentChannels response unsuccessful: $response")

            // This return leaves from inside the try, so the catch below applies only to thrown
            // errors.
            return RemoteResult.Failure(Exception("Response unsuccessful: $response"))
        }
    } catch (e: Exception) {
        Logger.e(e, "LiveContent -> parseLiveContentChannels ($url) error: ${e.message}")

        RemoteResult.Failure(e)
    }
}
