/*
 * Drives an authentication WebView by loading a start page and intercepting every navigation. URLs
 * with an MPS.<action>:// prefix are treated as commands from the page, and any other URL is
 * loaded back into the same WebView. init must run first, because it stores the WebView, the start
 * URL, the issue, the product group and a weak reference to the AuthListener that every action
 * reports to. Commands fan out to voucher redemption through DataManager, purchase requests, mail
 * and external links, statistics events, and login flows run through LoginHelper. Before login
 * commands are handled, the stored abo settings are read on the main thread to decide whether each
 * one is handled or reported as unsupported.
 */
package app.auth.webview

import android.content.Context
import android.net.Uri
import android.net.UrlQuerySanitizer
import android.webkit.WebResourceRequest
import android.webkit.WebView
import android.webkit.WebViewClient
import androidx.lifecycle.lifecycleScope
import app.data.DataManager
import app.prefs.LoginHelper
import app.stats.UrlStatsWrapper
import app.stats.VoucherStatsWrapper
import app.stats.StatsManager
import app.ui.DateUtil
import app.ui.DebugLog
import app.ui.TokenQuerySanitizer
import app.ui.UrlHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.exceptions.InvalidUrlActionException
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.whitelabel.R
import java.lang.ref.WeakReference
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

class AuthWebViewClient(
    private val context: Context,
    private val dataManager: DataManager,
    private val loginHelper: LoginHelper,
    private val statsManager: StatsManager,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper
) : WebViewClient() {
    /**
     * URL of the start page, set by init and loaded into the WebView by loadHtml.
     */
    private var htmlFile: String? = null
    private var webView: WebView? = null
    /**
     * Held weakly so this client does not keep the listener alive; every use goes through get()
     * and does nothing before init or once the reference is cleared.
     */
    private var callbackRef: WeakReference<AuthListener>? = null
    /**
     * Required for single-issue and subscription purchases; when it is null or empty, voucher
     * redemption uses the call that takes no issue.
     */
    private var issueId: String? = null
    private var productGroup: String? = null

    /**
     * Must be called before the page can load or any command can reach a listener; calling it
     * again replaces all stored state and loads the new start page.
     */
    fun init(
        webView: WebView,
        htmlFile: String,
        callback: AuthListener,
        issueId: String?,
        productGroup: String?
    ) {
        this.htmlFile = htmlFile
        this.webView = webView
        this.issueId = issueId
        this.productGroup = productGroup
        this.callbackRef = WeakReference(callback)


        Logger.d("AuthActivity -> init() htmlFile: $htmlFile")

        loadHtml()

    }

    override fun shouldOverrideUrlLoading(
        view: WebView?,
        request: WebResourceRequest?
    ): Boolean {
        // With no request or URL there is nothing to route, and returning true still blocks the
        // navigation.
        if (request == null) return true
        val url: Uri = request.url ?: return true
        val tree = Logger

        DebugLog.log(tree, "AuthActivity -> shouldOverrideUrlLoading: $url")

        val urlString = url.toString()

        // With app auth enabled, the page's abo login is reported as unsupported; otherwise the
        // credentials in the URL are used to log in.
        if (urlString.startsWith("MPS.checkAboUserAndLogin://", ignoreCase = true)) {
            routeByAppAuth({ reportUnsupportedAboLogin() }) {
                handleAboLogin(url)
            }
        } else if (urlString.startsWith("MPS.checkAboUserAndOauthLogin://", ignoreCase = true)) {
            routeByAppAuth({ reportUnsupportedAboOauthLogin() }) {
                handleAboOauthLogin(url)
            }
        } else if (urlString.startsWith("MPS.openOauthLogin://", ignoreCase = true)) {
            // The order is inverted relative to the abo branches: with app auth enabled the view
            // is cancelled, otherwise the action is reported as unsupported.
            routeByAppAuth({ closeAuthView() }) {
                reportUnsupportedOauthLogin()
            }
        } else if (urlString.startsWith("MPS.consumeVoucher://", ignoreCase = true)) {

            // A missing parameter becomes empty, so both cases end in the warning branch below,
            // and the URL action is still tracked after the chain.
            val voucherCode = url.getQueryParameter("voucherCode") ?: ""

            if (voucherCode.isNotEmpty()) {

                // Runs the network call on the IO dispatcher and switches to Main only to reach
                // the listener.
                CoroutineScope(Dispatchers.IO).launch {
                    // issueId is read once so the check and the call see the same value: null or
                    // empty selects consumeVoucher(code), while an issue such as 42 selects
                    // consumeVoucherForIssue(code, 42).
                    val currentIssueId = issueId
                    val result = if (currentIssueId.isNullOrEmpty()) {
                        tree.d("AuthActivity -> consumeVoucher -> No issueId available, calling consumeVoucher($voucherCode)")
                        dataManager.consumeVoucher(voucherCode)
                    } else {
                        tree.d("AuthActivity -> consumeVoucher -> issueId available, calling consumeVoucherForIssue($voucherCode, $issueId)")
                        dataManager.consumeVoucherForIssue(voucherCode, currentIssueId)
                    }
                    // On success, the redemption is tracked as AboCodeRedeem with the code, and
                    // the voucher's message, built with dateUtil, is handed to the listener.
                    if (result is RemoteResult.Success) {
                        val voucher = result.data
                        tree.d("AuthActivity -> consumeVoucher: onCompleted issueId: $issueId")
                        // STATS: Event.AboCodeRedeem
                        statsManager.trackEvent(VoucherStatsWrapper(StatsEvent.AboCodeRedeem, voucherCode))
                        withContext(Dispatchers.Main) {
                            val msg =
                                voucher.getVoucherSuccessMessage(context, dateUtil)
                            callbackRef?.get()?.onError(issueId, msg)
                        }
                    }
                    if (result is RemoteResult.Failure) {
                        val e = result.exception

                        // The error handler turns the exception into the message the listener
                        // shows.
                        val msg = dataManager.errorHandler.parse(e as RetrofitException)
                        withContext(Dispatchers.Main) {
                            callbackRef?.get()?.onError(issueId, msg)
                            tree.e(e, "AuthActivity -> consumeVoucher error")
                        }
                    }
                }
            } else {
                tree.w("AuthActivity -> consumeVoucher -> VoucherCode empty")
            }
        } else if (urlString.startsWith("MPS.openLinkExternal://", ignoreCase = true)) {
            // The full command URL, prefix included, is passed to urlHelper.
            urlHelper.openExternalLink(context, urlString)

        } else if (urlString.startsWith("MPS.buyAndroidProduct://", ignoreCase = true)) {

            // A purchase needs both a known issueId and a non-empty productId; if either is
            // missing, the listener's onRetry runs instead.
            val productId = url.getQueryParameter("productId")

            tree.d("AuthActivity -> Billing -> SingleIssue: issueId:$issueId, productId: $productId")

            issueId?.let { issueId ->

                if (productId.isNullOrEmpty().not()) {
                    // The final argument false marks a single-issue purchase, while the
                    // subscription branch passes true.
                    callbackRef?.get()?.onCredentialsSubmitted(
                        issueId,
                        productGroup,
                        productId!!,
                        false
                    )
                } else {
                    callbackRef?.get()?.onRetry()
                    tree.w("AuthActivity -> Billing productId in shouldOverrideUrlLoading EMPTY!")
                }

            } ?: run {
                callbackRef?.get()?.onRetry()
                tree.w("AuthActivity -> Billing issueId in shouldOverrideUrlLoading EMPTY!")


            }
        } else if (urlString.startsWith("MPS.buyAndroidSubscription://", ignoreCase = true)) {

            val productId = url.getQueryParameter("productId")

            tree.d("AuthActivity -> Billing -> Subscription: issueId:$issueId, productId: $productId")

            issueId?.let { issueId ->

                if (productId.isNullOrEmpty().not()) {
                    // Same as the single-issue branch, except the final true flags a subscription.
                    callbackRef?.get()?.onCredentialsSubmitted(issueId, productGroup, productId!!,true)
                } else {
                    callbackRef?.get()?.onRetry()
                    tree.w("AuthActivity -> Billing productId in shouldOverrideUrlLoading EMPTY!")
                }
            } ?: run {

                callbackRef?.get()?.onRetry()

                tree.w("AuthActivity -> Billing issueId in shouldOverrideUrlLoading EMPTY!")
            }

        } else if (urlString.startsWith("MPS.mailTo://", ignoreCase = true)) {
            // Uses the context of the WebView that made the request, so nothing is sent when view
            // is null; each mail field is null if its parameter is absent.
            view?.context?.let {

                val email = url.getQueryParameter("email")
                val subject = url.getQueryParameter("subject")
                val text = url.getQueryParameter("text")

                urlHelper.sendMail(it, email, subject, text)
            }
        } else if (urlString.startsWith("MPS.logStatisticsEvent://", ignoreCase = true)) {
            // Only URLs with an action parameter produce this custom event; the generic URL-action
            // event below is tracked either way, so one command can yield two events.
            url.getQueryParameter("action")?.let { action ->
                statsManager.trackEvent(
                    UrlStatsWrapper(
                        statsEvent = StatsEvent.CustomEventFromWebView,
                        url = action
                    )
                )
            }

        } else if (urlString.startsWith("MPS.close://", ignoreCase = true)) {

            // Closing the page is reported to the listener through onRetry.
            callbackRef?.get()?.onRetry()
        } else {
            // Plain links are loaded into the stored WebView and return early, so they are not
            // tracked as URL actions.
            tree.d("AuthActivity -> AuthView redirect: $urlString")

            webView?.loadUrl(urlString)

            return true
        }

        // Every handled command is tracked with its full URL, including ones skipped for missing
        // parameters.
        statsManager.trackEvent(
            UrlStatsWrapper(
                statsEvent = StatsEvent.AuthentificationViewPerformURLAction,
                url = urlString
            )
        )
        return true
    }

    /**
     * Reads the abo settings on the main dispatcher and runs exactly one of the two lambdas;
     * missing settings or a null flag count as disabled, so onOther runs. Because this launches
     * and returns at once, shouldOverrideUrlLoading returns true before either lambda runs.
     */
    private fun routeByAppAuth(onAppAuth: () -> Unit, onOther: () -> Unit) {
        CoroutineScope(Dispatchers.Main).launch {
            val isAppAuthEnabled = dataManager.localDataRepository.getAboSettings()?.isAppAuthEnabled == true
            if (isAppAuthEnabled) onAppAuth() else onOther()
        }
    }

    private fun String.containsIgnoreCase(
        substring: String
    ) = lowercase(Locale.getDefault()).contains(
        other = substring.lowercase(Locale.getDefault())
    )

    /**
     * Does nothing until init has set both the start URL and the WebView.
     */
    private fun loadHtml() {
        htmlFile?.let {
            webView?.loadUrl(it)
        }
    }

    /**
     * Fills the not-supported message with the action prefix and passes it to onRedirect, skipping
     * this if the listener is gone; the OAuth variants below follow the same pattern with their
     * own prefixes.
     */
    private fun reportUnsupportedAboLogin() {
        callbackRef?.get()?.let {
            val msg = context.getString(R.string.error_urlaction_not_supported)
            it.onRedirect(
                String.format(
                    msg,
                    "MPS.checkAboUserAndLogin://"
                )
            )
        }
    }

    private fun reportUnsupportedOauthLogin() {
        callbackRef?.get()?.let {
            val msg = context.getString(R.string.error_urlaction_not_supported)
            it.onRedirect(
                String.format(
                    msg,
                    "MPS.openOauthLogin://"
                )
            )
        }
    }

    /**
     * aboNo and aboPassword are read as plain query parameters, while aboToken goes through a
     * sanitizer registered with ALL_OK so no character of the token is dropped.
     */
    private fun handleAboLogin(uri: Uri) {
        val aboNo = uri.getQueryParameter("aboNo")
        val aboPassword = uri.getQueryParameter("aboPassword")

        val sanitizer: UrlQuerySanitizer = TokenQuerySanitizer()
        sanitizer.registerParameter("aboToken", UrlQuerySanitizer.IllegalCharacterValueSanitizer(
            UrlQuerySanitizer.IllegalCharacterValueSanitizer.ALL_OK
        ))
        sanitizer.parseUrl(uri.toString())
        val refreshToken = sanitizer.getValue("aboToken")

        // The log line records only whether a refresh token exists, never its value.
        DebugLog.log(
            Logger,
            "AuthActivity -> checkAboUserAndLogin - aboNo: $aboNo, refreshToken: ${if (refreshToken != null) "***" else null}"
        )

        // A tokenSSO parameter is stored whenever it is present, even when the login below does
        // not start.
        val ssoToken = uri.getQueryParameter("tokenSSO")
        if (ssoToken != null) {
            DebugLog.log(Logger, "AuthActivity -> checkAboUserAndLogin - tokenSSO: ***")
            loginHelper.setSsoToken(ssoToken)
        }

        // Launch in the activity's lifecycle scope
        if (aboNo != null && (aboPassword != null || refreshToken != null)) {
            // Login starts only with an account number plus a password or a refresh token, so
            // aboNo with only aboToken still logs in. The listener must be an AuthActivity or
            // already cleared, and the login runs in that activity's lifecycle scope.
            val activity = callbackRef?.get() as AuthActivity?
            activity?.lifecycleScope?.launch {
                loginHelper.loginWithAboCredentials(activity,aboNo,aboPassword,refreshToken)
            }
        }
    }

    private fun reportUnsupportedAboOauthLogin() {
        callbackRef?.get()?.let {
            val msg = context.getString(R.string.error_urlaction_not_supported)
            it.onRedirect(
                String.format(
                    msg,
                    "MPS.checkAboUserAndOauthLogin://"
                )
            )
        }
    }


    /**
     * Hands the whole URL to loginHelper inside the activity's lifecycle scope; the listener must
     * be an AuthActivity, and nothing starts once the reference is cleared.
     */
    private fun handleAboOauthLogin(uri: Uri) {
        try {

            val activity = callbackRef?.get() as AuthActivity?
            activity?.lifecycleScope?.launch {
                loginHelper.loginWithOauth(uri, activity)
            }
        } catch (e: InvalidUrlActionException) {
            htmlFile?.let {
                htmlFile =
                    urlHelper.appendErrorMessageToUrl(
                        it,
                        null,
                        e.message,
                        null
                    )
                loadHtml()
            }
        }
    }

    /**
     * Runs for an openOauthLogin command when app auth is enabled, ending the view through the
     * listener's onCancel.
     */
    private fun closeAuthView() {
        callbackRef?.get()?.onCancel()
    }
}
