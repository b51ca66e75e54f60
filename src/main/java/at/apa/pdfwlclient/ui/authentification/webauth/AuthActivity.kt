/*
 * Loads the server's login page in a WebView whose navigation is handled by the injected
 * AuthWebViewClient, which reports back through the AuthListener callbacks of this activity. A
 * purchase asked for by the page goes to SessionTracker.startPurchase, with this activity as its
 * PurchaseCallbacks. Its outcome comes back through onPurchaseError or triggerIssueOpening. Every
 * ending is setResult followed by finish, with the ids under the same keys the intent used.
 */
package at.apa.pdfwlclient.ui.authentification.webauth

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.appcompat.app.AlertDialog
import app.auth.webview.AuthListener
import app.auth.webview.AuthWebViewClient
import app.prefs.AssetSettings
import app.session.SessionTracker
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.ui.UrlHelper
import app.ui.binding.ActivityInappwebviewBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import billing.PurchaseCallbacks
import javax.inject.Inject

/**
 * The web auth view: the server's login page, whose app actions (`MPS.*://`) [AuthWebViewClient]
 * carries out. Closes with 3081 after a login, 3085 after a voucher, 3080 after a purchase.
 */
class AuthActivity : BaseActivity(), AuthListener, PurchaseCallbacks {

    @Inject
    lateinit var assetSettings: AssetSettings

    @Inject
    lateinit var authWebViewClient: AuthWebViewClient

    @Inject
    lateinit var sessionTracker: SessionTracker

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var statsManager: StatsManager

    private lateinit var binding: ActivityInappwebviewBinding

    /**
     * Read from the intent on every access rather than cached, so it follows whatever intent the
     * activity holds.
     */
    private val issueId get() = intent.getStringExtra(EXTRA_ISSUE_ID)

    @SuppressLint("SetJavaScriptEnabled")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityInappwebviewBinding.inflate(layoutInflater)
        activityComponent.inject(this)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbarInclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""
        applyWindowInsets(binding.toolbarInclude.toolbar, binding.inappRoot)

        // JavaScript and DOM storage are enabled for the login page; the lint suppression on
        // onCreate covers this setting.
        binding.inappWebView.settings.javaScriptEnabled = true
        binding.inappWebView.settings.domStorageEnabled = true
        // The client is attached before init, which gets the WebView, the start URL (empty when
        // the extra is missing), this listener, the issue id and null.
        binding.inappWebView.webViewClient = authWebViewClient
        authWebViewClient.init(binding.inappWebView, intent.getStringExtra(EXTRA_URL).orEmpty(), this, issueId, null)
        // Tracked on every creation, so a recreation counts as a new view.
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.AuthenticationView))
    }

    /**
     * Up counts as a cancel: finish without setResult, so the caller gets RESULT_CANCELED.
     */
    override fun onSupportNavigateUp(): Boolean {
        onCancel()
        return true
    }

    override fun onCancel() = finish()

    /** `MPS.close://`, or a purchase the page could not name. */
    override fun onRetry() = finish()

    /** An app action this app does not carry out. */
    override fun onRedirect(url: String) = showMessage(url)

    /** The outcome of a voucher: the message, then back to the caller, which opens the issue. */
    override fun onError(error: String?, description: String) {
        // The result is set only from the OK button, so dismissing the dialog another way closes
        // nothing and returns nothing. The error argument is what goes back as the issue id.
        AlertDialog.Builder(this)
            .setMessage(description)
            .setPositiveButton(R.string.ok) { _, _ ->
                setResult(3085, Intent().putExtra(EXTRA_ISSUE_ID, error))
                finish()
            }
            .show()
    }

    /** A purchase the page asks for: the issue, the product group, the product and whether it is a subscription. */
    override fun onCredentialsSubmitted(username: String, password: String?, challenge: String, rememberMe: Boolean) {
        // The password is not passed on; the news item id comes from the launching intent, not
        // from the page.
        sessionTracker.startPurchase(this, this, rememberMe, challenge, username, intent.getStringExtra(EXTRA_NEWSITEM_ID))
    }

    /**
     * The session is reset so that a later purchase starts fresh; the activity stays open on the
     * page.
     */
    override fun onPurchaseError(errorMessage: String) {
        sessionTracker.reset()
        showMessage(errorMessage)
    }

    /**
     * The session is reset before finishing, and the caller gets 3080 with both the issue id and
     * the news item id.
     */
    override fun triggerIssueOpening(issueId: String, newsItemId: String?) {
        sessionTracker.reset()
        setResult(3080, Intent().putExtra(EXTRA_ISSUE_ID, issueId).putExtra(EXTRA_NEWSITEM_ID, newsItemId))
        finish()
    }

    companion object {
        private const val EXTRA_URL = "BUNDLE_URL"
        private const val EXTRA_ISSUE_ID = "BUNDLE_ISSUE_ID"
        private const val EXTRA_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"

        fun createIntent(context: Context, url: String, issueId: String?, newsItemId: String?) =
            Intent(context, AuthActivity::class.java)
                .putExtra(EXTRA_URL, url)
                .putExtra(EXTRA_ISSUE_ID, issueId)
                .putExtra(EXTRA_NEWSITEM_ID, newsItemId)
    }
}
