/*
 * Fetches news ticker feeds over HTTP and parses them with NewsTickerParser, one function for the
 * channel list and one for a channel's items. Both go through fetchFeed, which runs on the IO
 * dispatcher with a new OkHttpClient carrying the app's HeaderInterceptor. Success wraps the
 * parsed value. A non-2xx answer, a network error or a parser exception all come back as
 * RemoteResult.Failure rather than being thrown.
 */
package app.ui

import app.network.HeaderInterceptor
import app.parser.NewsTickerParser
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import okhttp3.OkHttpClient
import okhttp3.Request

/**
 * The news ticker's channel list, read from the feed at [url] (the client settings' news ticker
 * URL).
 */
suspend fun UrlHelper.parseNewsTickerChannels(url: String): RemoteResult<List<NewsTickerChannel>> =
    fetchFeed(url) { NewsTickerParser().parseChannels(it) }

/**
 * The news items of one channel, read from the channel's own feed, in feed order.
 */
suspend fun UrlHelper.parseNewsTickerItemsForChannel(url: String): RemoteResult<List<NewsTickerItem>> =
    fetchFeed(url) { NewsTickerParser().parseItems(it) }

/**
 * Loads the feed off the main thread with the app's headers and parses it; an unsuccessful
 * answer or any error is a Failure.
 */
private suspend fun <T> UrlHelper.fetchFeed(url: String, parse: (String) -> T): RemoteResult<T> = withContext(Dispatchers.IO) {
    // Every call builds its own client, so no connection pool is shared between feed fetches.
    Logger.d("NewsTicker -> fetch feed $url")
    try {
        val client = OkHttpClient.Builder().addInterceptor(HeaderInterceptor(preferencesHelper, assetsHelper)).build()
        // use closes the response and its body on every path, including when parsing throws.
        client.newCall(Request.Builder().url(url).build()).execute().use { response ->
            if (response.isSuccessful) {
                // The whole body is read into memory as one string before parsing.
                RemoteResult.Success(parse(response.body!!.string()))
            } else {
                Logger.w("NewsTicker -> feed $url unsuccessful: $response")
                // The Failure's message holds the response's text form, including its status code.
                RemoteResult.Failure(Exception("Response unsuccessful: $response"))
            }
        }
    } catch (e: Exception) {
        Logger.e(e, "NewsTicker -> feed $url error: ${e.message}")
        // Parse errors land here too, so a malformed feed also gives Failure.
        RemoteResult.Failure(e)
    }
}
