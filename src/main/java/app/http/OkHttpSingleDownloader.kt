/*
 * Has the same blocking call shape as the issue-package client, but reading stops after 30 seconds
 * without data; connecting may take 15 seconds.
 */
package app.http

import at.apa.pdfwlclient.data.remote.download_wrapper.DownloadFailedException
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.Response
import java.io.IOException
import java.util.concurrent.TimeUnit

/**
 * Downloads single files (offline-action zips and the like) on the caller's thread; an IO failure
 * comes out as DownloadFailedException, a non-2xx answer as the response itself.
 */
class OkHttpSingleDownloader {

    private val client = OkHttpClient.Builder()
        .connectTimeout(15, TimeUnit.SECONDS)
        .readTimeout(30, TimeUnit.SECONDS)
        .build()

    /**
     * This blocks the calling thread, so keep it off the main thread. Close the returned Response
     * after reading it. The DownloadFailedException message names the request URL.
     */
    fun execute(request: Request): Response = try {
        client.newCall(request).execute()
    } catch (e: IOException) {
        throw DownloadFailedException("Download of ${request.url} failed: ${e.message}", e)
    }
}
