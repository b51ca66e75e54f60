/*
 * Shows one page in a WebView, built from four extras: URL, title, simple and offline. An absolute
 * path is turned into a file URL, and file access is allowed only for such URLs. Unless the page
 * is simple, link navigation goes first to UrlHelper, which decides whether the WebView loads the
 * link itself. The class is open, with a protected binding and an overridable url, so a subclass
 * can supply its own address.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import app.ui.UrlHelper
import app.ui.binding.ActivityInappwebviewBinding
import at.apa.pdfwlclient.ui.BaseActivity
import javax.inject.Inject

/**
 * The in-app browser: one page (a web page, or a file of the app with [EXTRA_OFFLINE]) under a
 * toolbar with its title. App actions (`MPS.*://`) in a page that is not [EXTRA_SIMPLE] are carried
 * out by UrlHelper; over a web page the no-connection view shows while offline.
 */
open class InAppWebViewActivity : BaseActivity() {

    @Inject
    lateinit var urlHelper: UrlHelper

    protected lateinit var binding: ActivityInappwebviewBinding

    protected open val url: String?
        get() = intent.getStringExtra(EXTRA_URL)?.let { if (it.startsWith("/")) "file://$it" else it }

    private val isOffline get() = intent.getBooleanExtra(EXTRA_OFFLINE, false)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInappwebviewBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = intent.getStringExtra(EXTRA_TITLE).orEmpty()
        applyWindowInsets(binding.toolbarInclude.toolbar, binding.inappRoot)

        val simple = intent.getBooleanExtra(EXTRA_SIMPLE, false)
        binding.inappWebView.settings.javaScriptEnabled = true
        binding.inappWebView.settings.domStorageEnabled = true
        // Follows the final url, including an override in a subclass, so only file URLs get file
        // access.
        binding.inappWebView.settings.allowFileAccess = url?.startsWith("file://") == true
        binding.inappWebView.webViewClient = object : WebViewClient() {
            // Returning true keeps the WebView from loading the link. A simple page always returns
            // false, so the WebView loads every link itself.
            override fun shouldOverrideUrlLoading(view: WebView, request: WebResourceRequest) =
                !simple && urlHelper.handleUrlAction(this@InAppWebViewActivity, null, request.url.toString())

            // Called for every finished page, including each redirect, so the bar hides after the
            // first page ends.
            override fun onPageFinished(view: WebView, url: String?) = hideProgressBar()
        }
        showProgressBar()
        url?.let { binding.inappWebView.loadUrl(it) }
    }

    override fun onInternetConnectionChanged(hasInternet: Boolean, isValidated: Boolean) {
        // With EXTRA_OFFLINE the no-connection view never changes, since the page comes from the
        // app's own files.
        if (isOffline) return
        binding.noConnectionLayout.root.visibility = if (hasInternet) View.GONE else View.VISIBLE
    }

    /**
     * Up finishes at once and does not step back through the WebView's history.
     */
    override fun onSupportNavigateUp(): Boolean {
        finish()
        return true
    }

    companion object {
        private const val EXTRA_URL = "BUNDLE_URL"
        private const val EXTRA_TITLE = "BUNDLE_TITLE"
        private const val EXTRA_SIMPLE = "BUNDLE_SIMPLE"
        private const val EXTRA_OFFLINE = "BUNDLE_OFFLINE"

        /**
         * simple and url have no defaults and must always be given, although url may be null.
         */
        fun createIntent(context: Context, simple: Boolean, offline: Boolean = false, url: String?, title: String? = null) =
            Intent(context, InAppWebViewActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_TITLE, title)
                .putExtra(EXTRA_SIMPLE, simple)
                .putExtra(EXTRA_OFFLINE, offline)
    }
}
