/*
 * Shows a web page's full-screen video over the whole activity window. The WebChromeClient set in
 * init routes the page's show and hide requests to showFullScreen and closeFullScreen. Those two
 * share customView and its callback as their one state: set while a video covers the window, null
 * otherwise. closeFullScreen can also be called from outside, and each time full screen ends the
 * page is told through the stored callback.
 */
package at.apa.pdfwlclient.views.fullscreenvideowebview

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import android.webkit.WebChromeClient
import android.webkit.WebView
import android.widget.FrameLayout

/**
 * WebView whose HTML5 videos can go full screen: the page's video view is laid over the whole
 * window (tagged "FullScreenVideoWebView_CustomView") until the page leaves full screen or
 * [closeFullScreen] is called, e.g. on back. The view itself carries the tag
 * "FullScreenVideoWebView" so the activity can find it.
 */
class FullScreenVideoWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WebView(context, attrs, defStyleAttr) {

    private var customView: View? = null
    private var customViewCallback: WebChromeClient.CustomViewCallback? = null

    init {
        tag = TAG
        // The full-screen handling lives in this client, so replacing webChromeClient later also
        // replaces these two overrides.
        webChromeClient = object : WebChromeClient() {
            override fun onShowCustomView(view: View, callback: CustomViewCallback) {
                showFullScreen(view, callback)
            }

            override fun onHideCustomView() {
                closeFullScreen()
            }
        }
    }

    private fun showFullScreen(view: View, callback: WebChromeClient.CustomViewCallback) {
        // The decor view covers the whole window, so the video goes there rather than into the web
        // view's own parent.
        val decor = findActivity()?.window?.decorView as? ViewGroup
        // A second request while a video is shown, or a context with no activity behind it, is
        // turned down by telling the page at once that the custom view is hidden.
        if (customView != null || decor == null) {
            callback.onCustomViewHidden()
            return
        }
        view.tag = TAG_CUSTOM_VIEW
        view.setBackgroundColor(Color.BLACK)
        decor.addView(view, FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        customView = view
        customViewCallback = callback
    }

    /** Leaves full screen; does nothing when no video is shown full screen. */
    fun closeFullScreen() {
        val view = customView ?: return
        (view.parent as? ViewGroup)?.removeView(view)
        // customView is cleared before the page is told, so a repeated call returns at the first
        // line.
        customView = null
        customViewCallback?.onCustomViewHidden()
        customViewCallback = null
    }

    private fun findActivity(): Activity? {
        var c: Context? = context
        // Walks the chain of wrapped contexts, since a view's context may wrap the activity; a
        // chain with no activity gives null.
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }

    companion object {
        const val TAG = "FullScreenVideoWebView"
        const val TAG_CUSTOM_VIEW = "FullScreenVideoWebView_CustomView"
    }
}
