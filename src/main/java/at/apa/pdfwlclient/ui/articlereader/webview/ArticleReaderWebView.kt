/*
 * Configures a WebView for article pages with scripts, DOM storage and file access turned on, and
 * adds a call that pauses any audio or video in the loaded page.
 */
package at.apa.pdfwlclient.ui.articlereader.webview

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.webkit.WebView

/**
 * The web view of one article page.
 */
@SuppressLint("SetJavaScriptEnabled")
class ArticleReaderWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : WebView(context, attrs) {

    init {
        settings.javaScriptEnabled = true
        settings.domStorageEnabled = true
        settings.allowFileAccess = true
    }

    /** Stops the audio and video of the page, e.g. when it is paged away from. */
    fun pauseMedia() {
        // Runs the script in the page and ignores its result; media that is already paused stays
        // paused.
        evaluateJavascript("document.querySelectorAll('video,audio').forEach(function(m){m.pause()})", null)
    }
}
