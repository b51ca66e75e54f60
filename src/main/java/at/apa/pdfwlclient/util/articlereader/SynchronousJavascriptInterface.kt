/*
 * getJSValue runs an expression in the page through a javascript: url and blocks its caller until
 * the page calls setValue or a second has passed. Both methods share the latch and value fields,
 * and each call resets them with a fresh latch and a cleared value.
 */
package at.apa.pdfwlclient.util.articlereader

import android.webkit.JavascriptInterface
import android.webkit.WebView
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

/**
 * Reads the value of a JavaScript expression of a page and waits for it. The page hands the value
 * back through this object, which each article page registers under [NAME]. No answer within a
 * second gives null.
 */
class SynchronousJavascriptInterface {

    companion object {
        const val NAME = "SynchronousJavascriptInterface"
        private const val TIMEOUT_MS = 1000L
    }

    @Volatile
    private var latch = CountDownLatch(0)

    @Volatile
    private var value: String? = null

    @JavascriptInterface
    fun setValue(value: String?) {
        this.value = value
        latch.countDown()
    }

    fun getJSValue(webView: WebView, expression: String): String? {
        value = null
        latch = CountDownLatch(1)
        // String() turns any result, even undefined, into text.
        webView.loadUrl("javascript:window.$NAME.setValue(String($expression))")
        // On a timeout, the cleared value gives null.
        latch.await(TIMEOUT_MS, TimeUnit.MILLISECONDS)
        return value
    }
}
