/*
 * Shows an ad page in a transparent, full-size WebView with JavaScript, DOM storage and
 * third-party cookies enabled, and logs its console messages. The view ignores real touches and
 * only reacts to taps that triggerClick synthesises at given coordinates. triggerClick raises
 * clickInProgress, dispatches a down/up pair through simulateTouch, then clears the flag, so
 * onTouchEvent can tell these events from user input.
 */
package at.apa.pdfwlclient.pdfreader

import logging.Logger
import android.annotation.SuppressLint
import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.ViewGroup
import android.webkit.ConsoleMessage
import android.webkit.CookieManager
import android.webkit.WebChromeClient
import android.webkit.WebView
import java.util.concurrent.atomic.AtomicBoolean

@SuppressLint("SetJavaScriptEnabled")
class PDFAdWebView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = android.R.attr.webViewStyle
) : WebView(context, attrs, defStyleAttr) {

    // Only touches dispatched by triggerClick are passed on to the WebView
    private val clickInProgress = AtomicBoolean(false)

    init {
        webChromeClient = ConsoleClient()
        CookieManager.getInstance().setAcceptThirdPartyCookies(this, true)
        settings.javaScriptEnabled = true
        settings.builtInZoomControls = false
        settings.domStorageEnabled = true
        layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
        // Colour 0 is fully transparent, so whatever is behind the view shows through where the
        // page paints no background.
        setBackgroundColor(0)
    }

    private fun pointerCoords(x: Float, y: Float) = arrayOf(MotionEvent.PointerCoords().apply {
        this.x = x
        this.y = y
        pressure = 1f
        size = 1f
    })

    private fun pointerProperties() = arrayOf(MotionEvent.PointerProperties().apply {
        id = 0
        toolType = MotionEvent.TOOL_TYPE_FINGER
    })

    /**
     * Builds a single-pointer event with no meta or button state and unit x/y precision; the
     * remaining fields are 0.
     */
    private fun obtainDownEvent(downTime: Long, eventTime: Long, properties: Array<MotionEvent.PointerProperties>, coords: Array<MotionEvent.PointerCoords>) =
        MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_DOWN, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)

    private fun obtainUpEvent(downTime: Long, eventTime: Long, properties: Array<MotionEvent.PointerProperties>, coords: Array<MotionEvent.PointerCoords>) =
        MotionEvent.obtain(downTime, eventTime, MotionEvent.ACTION_UP, 1, properties, coords, 0, 0, 1f, 1f, 0, 0, 0, 0)

    private fun simulateTouch(x: Float, y: Float) {
        val downTime = SystemClock.uptimeMillis()
        // Both events share downTime and use upTime as their event time, so the pair reads as one
        // tap lasting 100 ms at the same point.
        val upTime = SystemClock.uptimeMillis() + 100
        val properties = pointerProperties()
        val coords = pointerCoords(x, y)

        dispatchTouchEvent(obtainDownEvent(downTime, upTime, properties, coords))
        dispatchTouchEvent(obtainUpEvent(downTime, upTime, properties, coords))
    }

    fun triggerClick(x: Float, y: Float) {
        Logger.log("PDF -> PDFAds -> triggerClickAndOverrideTouchListener, x=$x, y=$y")
        clickInProgress.set(true)
        simulateTouch(x, y)
        // dispatchTouchEvent runs synchronously, so the flag is still set while onTouchEvent
        // handles both synthetic events, and it is cleared before any real touch arrives.
        clickInProgress.set(false)
    }

    override fun onTouchEvent(event: MotionEvent): Boolean {
        Logger.log("PDF -> PDFAds -> onTouchEvent, event=$event")
        return if (clickInProgress.get()) {
            super.onTouchEvent(event)
        } else {
            // Returning false on ACTION_DOWN means this view does not take the gesture, so the
            // WebView never handles real touches.
            false
        }
    }

    class ConsoleClient : WebChromeClient() {
        override fun onConsoleMessage(consoleMessage: ConsoleMessage): Boolean {
            Logger.log("PDF -> PDFAds -> consoleMessage=${consoleMessage.message()}")
            // Returning true marks the message as handled after it has been sent to Logger.
            return true
        }
    }
}
