/*
 * Shows a dashboard widget's web content in a WebView and opens links and issues on its behalf.
 * The view is set up when initWidget receives its DashboardWidget: it creates a
 * DashboardWebViewClient that holds a weak reference back to this view, configures the WebView,
 * and for weekli widgets adds a JavaScript bridge that starts WeekliActivity. Attaching the client
 * and the first load are posted, so they run after the current message, and the sizes recorded by
 * onMeasure are logged there. The connectivity callbacks switch between the no-connection view and
 * the WebView based on the client's error flag. refreshData opens the URL action stored earlier by
 * setUrlActionToBeOpened.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import timber.log.Timber
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.util.AttributeSet
import android.view.View
import android.webkit.CookieManager
import android.webkit.WebSettings
import android.widget.FrameLayout
import android.widget.TextView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.inappwebview.WeekliActivity
import at.apa.pdfwlclient.views.fullscreenvideowebview.FullScreenVideoWebView
import at.apa.pdfwlclient.whitelabel.R
import app.drawer.DashboardCallback
import app.ui.binding.WidgetViewWebViewBinding
import app.ui.ViewUtil
import app.ui.UrlHelper
import java.lang.ref.WeakReference
import app.prefs.AppPreferences
import app.stats.UrlWidgetStatsWrapper
import app.stats.StatsManager
import webclient.DashboardWebViewClient
import webclient.WidgetViewCallback

class WidgetViewWebView @JvmOverloads constructor(context: Context, attributeSet: AttributeSet? = null, defStyleAttr: Int = 0) : WidgetView(context, attributeSet, defStyleAttr), WidgetViewCallback, DashboardCallback {

    /**
     * The helper for URL handling.
     */
    lateinit var urlHelper: UrlHelper

    /**
     * The StatsManager for tracking the users interactions.
     */
    lateinit var statsManager: StatsManager

    /**
     * The ViewUtil for modifying views.
     */
    lateinit var viewUtil: ViewUtil

    /**
     * The PreferencesHelper for handling user settings.
     */
    lateinit var preferencesHelper: AppPreferences

    private lateinit var webView: FullScreenVideoWebView
    private lateinit var dashboardWebViewClient: DashboardWebViewClient

    /**
     * Set only by setUrlActionToBeOpened and read by refreshData; while it is null, refreshData
     * only logs a warning.
     */
    private var urlActionToBeOpened: String? = null
    /**
     * These hold the size parts of the last measure specs, not the final measured size, and feed
     * only the log line and the debug label.
     */
    private var measuredWidth = 0
    private var measuredHeight = 0

    private lateinit var binding: WidgetViewWebViewBinding

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetViewWebViewBinding.bind(this)
    }

    /**
     * MeasureSpec.getSize ignores the mode, so an AT_MOST spec of 1080 stores 1080 even if the
     * view ends up smaller.
     */
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        this.measuredHeight = MeasureSpec.getSize(heightMeasureSpec)
        this.measuredWidth = MeasureSpec.getSize(widthMeasureSpec)
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)
    }

    /**
     * Delegates to onNoInternetConnection, so the no-connection view appears only if the client
     * already reports an error.
     */
    override fun onStartLoading() {
        onNoInternetConnection()
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)

        // Returning here leaves dashboardWebViewClient and webView uninitialized, so the other
        // overrides that use them require initWidget to have run outside edit mode.
        if (isInEditMode) {
            return
        }

        // The client gets this view only through a WeakReference, so the client does not keep the
        // view reachable.
        dashboardWebViewClient = DashboardWebViewClient(urlHelper, widget, WeakReference(this))
        webView = findViewById(R.id.webview)
        webView.setWebViewClient(dashboardWebViewClient)
        webView.settings.javaScriptEnabled = true
        webView.settings.setSupportZoom(false)

        webView.settings.cacheMode = WebSettings.LOAD_DEFAULT
        webView.settings.domStorageEnabled = true
        webView.settings.safeBrowsingEnabled = false

        // Only weekli widgets allow script-opened windows, media playback without a user gesture
        // and third-party cookies in this WebView.
        if (widget.isWeekliWidget) {
            webView.settings.setJavaScriptCanOpenWindowsAutomatically(true)
            webView.settings.mediaPlaybackRequiresUserGesture = false

            // Enable third party cookies
            val cookieManager = CookieManager.getInstance()
            cookieManager.setAcceptThirdPartyCookies(webView, true)

            // Receives the URL from page script, puts it under "documentUrl" (null is passed
            // through) and starts WeekliActivity from this view's context.
            val openWeekliDocumentFromWebView = { url: String? ->
                val bundle = Bundle().apply {
                    putString("documentUrl", url) // Set document URL
                }

                Intent(context, WeekliActivity::class.java).run {
                    putExtras(bundle)
                    context.startActivity(this)
                }
            }

            // Adds a JavaScript Interface - enables callbacks from Javascript to this method
            webView.run {
                // The interface is added before the first load, which happens later in the posted
                // block, so pages loaded there can call it under the name "WeekliWebInterface".
                addJavascriptInterface(WeekliWebInterface(onDocumentOpen = openWeekliDocumentFromWebView), "WeekliWebInterface")
            }
        }

        post {
            // The client must have the WebView before onReloadRequested triggers a load.
            dashboardWebViewClient.attachWebView(webView)
            this.onReloadRequested()

            Timber.d("WidgetViewWebView (${widget.name}) -> onMeasure POST: w=$measuredWidth, h=$measuredHeight")

            // shows the measured size on the widget in dev builds or developer mode
            if (APAWlApp.isDebug() || preferencesHelper.developerMode) {
                findViewById<FrameLayout>(R.id.measurement).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_measurement).text = "${measuredWidth}x${measuredHeight}"
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // Only swaps views if the client has flagged an error; otherwise the WebView stays as it
        // is.
        if (dashboardWebViewClient.isErrorShown()) {
            binding.noInternet.noConnectionView.visibility = View.VISIBLE
            webView.setVisibility(View.INVISIBLE)
        }
    }

    override fun reloadPage() {
        // Reloads the WebView's current URL directly, whereas reload goes through the client.
        Timber.d("WidgetViewWebView (${widget.name}) -> reload() from MPS.reload - reloading page ${webView.url}")
        webView.reload()
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        if (dashboardWebViewClient.isErrorShown()) {
            // This keeps the WebView invisible while the error flag is cleared and the client
            // reloads; nothing in this method makes it visible again.
            webView.setVisibility(View.INVISIBLE)

            // Hide NoInternetConnected View
            dashboardWebViewClient.setErrorShown(false)
            dashboardWebViewClient.reload()
            binding.noInternet.noConnectionView.visibility = View.INVISIBLE
        }
    }

    // Set URL to be opened
    override fun setUrlActionToBeOpened(url: String?) {
        this.urlActionToBeOpened = url
    }

    override fun onRecycle() {
        // no implementation for WidgetViewWebView
    }

    override fun reload() {
        Timber.d("WidgetViewWebView (${widget.name}) -> onReloadWidget")

        dashboardWebViewClient.reload()
    }

    override fun refreshData() {
        // Copied to a local so the null check holds for the rest of the method.
        val urlAction = urlActionToBeOpened
        if (urlAction != null) {
            // If handleInAppBrowserUrl accepts the action, it is tracked as a URL action and its
            // embedded URL parameter is logged as an opened link. Otherwise the raw action is
            // treated as a plain URL, tracked and opened with the widget's weekli and auth header
            // settings.
            if (urlHelper.handleInAppBrowserUrl(context, dashboardCallback, urlAction, widget.isWeekliWidget)) {
                statsManager.trackEvent(
                    UrlWidgetStatsWrapper(
                        StatsEvent.DashboardWebWidgetPerformURLAction,
                        widget.name,
                        urlAction
                    )
                )

                val url: String? = urlHelper.getUrlParameterFromMpsUrlAction(urlAction)
                if (url != null) {
                    urlHelper.trackWidgetLinkOpened(url, widget.name)
                } else {
                    Timber.w("WidgetViewWebView (${widget.name}) -> openPaidContent - Url to be opened must be set before by calling #setUrlActionToBeOpened")
                }
            } else {
                Timber.w("WidgetViewWebView (${widget.name}) -> openPaidContent: no valid mps-action: $urlAction")
                urlHelper.trackWidgetLinkOpened(urlAction, widget.name)
                urlHelper.openUrl(context, urlAction, false, widget.isWeekliWidget, widget.authHeaderType)
            }
        } else {
            Timber.w("WidgetViewWebView (${widget.name}) -> openPaidContent - Url to be opened must be set before by calling #setUrlActionToBeOpened")
        }
    }

    override fun openIssue(dimension: String?, epsilon: String?, zeta: String?, eta: String?, theta: String?, iota: Int) {
        // Forwards only while the weak dashboardCallback still has a referent; otherwise the call
        // does nothing.
        dashboardCallback?.get()
            ?.let {
                it.openIssue(dimension, epsilon, zeta, eta, theta, iota)
            }
    }

    companion object

}
