/*
 * Provides ad hooks that do nothing. Preparation, view setup and web view configuration have empty
 * bodies, and createBannerView always returns null.
 */
package app.di

import android.content.Context
import android.view.View
import android.webkit.WebView

object AdHelper {
    fun prepare(context: Context) {
    }

    fun setupView(view: View) {
    }

    fun configureWebView(webView: WebView) {
    }

    fun createBannerView(
        context: Context,
        width: Int,
        height: Int,
        slot: Int,
        adUnit: String,
        channelTitle: String
    ): View? {
        return null
    }
}
