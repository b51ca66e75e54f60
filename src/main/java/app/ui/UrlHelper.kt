/*
 * Routes every way of opening a URL to two paths: openInternalUrlInInAppBrowser and
 * openExternalUrl. Each launches its task on a new main-thread coroutine and, by default, records
 * an OpenWebsite statistics event. handleUrlAction reads app actions by their lowercased scheme
 * and carries them out. It returns false so a web view can load any other URL itself. The URL
 * builders add query parameters with withParameters, which drops null values, on top of the client
 * settings' auth view URL or a given URL. Widget paths are resolved against the backend base URL.
 */
package app.ui

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import app.data.DataManager
import app.drawer.DashboardCallback
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.prefs.LoginHelper
import app.stats.StatsManager
import app.stats.UrlStatsWrapper
import app.stats.UrlWidgetStatsWrapper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import java.io.File
import java.lang.ref.WeakReference
import java.net.HttpURLConnection
import java.net.URL

/**
 * Builds the app's URLs (auth views, web sites, widget feeds) and opens URLs: in the in-app
 * browser, externally, as mail, or as an app action of the form `MPS.<action>://?<parameters>`.
 * The network parts are its extension functions in this package (Open*UrlTask, Parse*Task).
 */
class UrlHelper(
    val context: Context,
    val dataManager: DataManager,
    val preferencesHelper: AppPreferences,
    val assetsHelper: AssetSettings,
    private val clientSettingsHelper: ClientSettingsStore,
    private val loginHelper: LoginHelper,
    private val statsManager: StatsManager,
    private val dateUtil: DateUtil
) {
    /**
     * Default callback of the open tasks: it records an OpenWebsite event with the URL passed in.
     */
    private val trackOpened: (String) -> Unit = { statsManager.trackEvent(UrlStatsWrapper(StatsEvent.OpenWebsite, it)) }

    /**
     * Each call makes a fresh main-dispatcher scope that no lifecycle cancels, so a started open
     * task runs to completion.
     */
    private fun launch(block: suspend CoroutineScope.() -> Unit) = CoroutineScope(Dispatchers.Main).launch(block = block)

    // region open

    fun openUrl(context: Context?, url: String?, sessionTermsAccepted: Boolean = false, isWeekliWidget: Boolean = false, authHeaderType: String? = null) {
        // Only the weekli widget flag picks the in-app browser. Every other URL opens externally,
        // and authHeaderType is not consulted.
        if (isWeekliWidget) {
            openInternalUrlInInAppBrowser(context, url, sessionTermsAccepted, true)
        } else {
            openExternalUrl(context, url)
        }
    }

    fun openUrlInApp(activity: Context?, url: String?, sessionTermsAccepted: Boolean) =
        openInternalUrlInInAppBrowser(activity, url, sessionTermsAccepted)

    /**
     * The header type a widget names is that of its own web view; the in-app browser opens with
     * its default.
     */
    fun openLink(context: Context?, url: String?, sessionTermsAccepted: Boolean, authHeaderType: String? = null) =
        openInternalUrlInInAppBrowser(context, url, sessionTermsAccepted)

    fun openInternalUrlInInAppBrowser(context: Context?, url: String?, sessionTermsAccepted: Boolean, isWeekliWidget: Boolean = false, debugTag: String? = null) {
        // A null context opens nothing and tracks nothing.
        context ?: return
        launch { openInternalUrlTask(url, isWeekliWidget, context, sessionTermsAccepted, debugTag, trackOpened) }
    }

    fun openFileInInAppBrowser(context: Context?, path: String, sessionTermsAccepted: Boolean) =
        openInternalUrlInInAppBrowser(context, if (path.startsWith("/")) "file://$path" else path, sessionTermsAccepted)

    /**
     * openLinkAddon passes an empty callback here, so its external links record no OpenWebsite
     * event.
     */
    fun openExternalUrl(activity: Context?, url: String?, callback: (String) -> Unit = trackOpened) {
        activity ?: return
        launch { openExternalUrlTask(url, activity, callback) }
    }

    fun openUrlExternal(activity: Context?, url: String?) = openExternalUrl(activity, url)

    /**
     * Opens the `url` parameter of an `MPS.openLinkExternal://` action externally.
     */
    fun openExternalLink(context: Context, urlAction: String) = openExternalUrl(context, getUrlParameterFromMpsUrlAction(urlAction))

    /**
     * An add-on stored with the issue opens from its directory, one on the web in the in-app
     * browser (externally where it is marked so); [onOpened] follows the opening.
     */
    fun openLinkAddon(context: Context, addOn: AddOn, isConnected: Boolean, onOpened: () -> Unit) {
        val directory = addOn.directory
        val filename = addOn.filename
        // The local copy is used only when isOffline is true and both directory and filename are
        // set. Otherwise the connectivity check decides.
        if (addOn.isOffline == true && directory != null && filename != null) {
            openFileInInAppBrowser(context, File(directory, filename).absolutePath, false)
        } else if (!isConnected) {
            Toast.makeText(context, R.string.noconnection_offline_title, Toast.LENGTH_LONG).show()
            // Returning here skips onOpened, so the caller learns nothing was opened.
            return
        } else if (addOn.isExternal == true) {
            openExternalUrl(context, addOn.url) {}
        } else {
            openInternalUrlInInAppBrowser(context, addOn.url, false)
        }
        // Runs right after the open request is handed off, not after the page has loaded.
        onOpened()
    }

    fun sendMail(context: Context, email: String?, subject: String?, text: String?) {
        // A null email gives a bare "mailto:", leaving the address for the user to fill in.
        val intent = Intent(Intent.ACTION_SENDTO, Uri.parse("mailto:" + email.orEmpty()))
            .putExtra(Intent.EXTRA_SUBJECT, subject)
            .putExtra(Intent.EXTRA_TEXT, text)
            .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        // resolveActivity is null when no app handles mailto, so a toast replaces a crash from
        // startActivity.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, R.string.no_mail_app_installed, Toast.LENGTH_LONG).show()
        }
    }

    // endregion

    // region app actions

    fun getUrlParameterFromMpsUrlAction(urlAction: String?): String? =
        urlAction?.let { Uri.parse(it).getQueryParameter("url") }

    /**
     * Carries out an app action (`MPS.openLinkExternal`, `MPS.openLinkInternal`, `MPS.mailTo`,
     * `MPS.showMessage`, `MPS.logStatisticsEvent`); false for any other URL.
     */
    fun handleUrlAction(context: Context, callback: WeakReference<out DashboardCallback?>?, url: String?, isWeekliWidget: Boolean = false): Boolean {
        val uri = Uri.parse(url ?: return false)
        // Lowercasing makes "MPS.openLinkExternal" and "mps.openlinkexternal" the same action.
        when (uri.scheme?.lowercase()) {
            "mps.openlinkexternal" -> openExternalUrl(context, uri.getQueryParameter("url"))
            "mps.openlinkinternal" -> openInternalUrlInInAppBrowser(context, uri.getQueryParameter("url"), false, isWeekliWidget)
            "mps.mailto" -> sendMail(context, uri.getQueryParameter("email"), uri.getQueryParameter("subject"), uri.getQueryParameter("text"))
            "mps.showmessage" -> uri.getQueryParameter("message")?.let { launch { displayMessageTask(callback?.let { WeakReference(it.get()) }, it) } }
            "mps.logstatisticsevent" -> statsManager.trackEvent(UrlStatsWrapper(StatsEvent.CustomEventFromWebView, uri.getQueryParameter("action")))
            else -> return false
        }
        // Every recognised scheme returns true here, even when a needed parameter was missing.
        return true
    }

    fun handleMpsAction(context: Context, callback: WeakReference<out DashboardCallback?>?, url: String?) = handleUrlAction(context, callback, url)

    fun handleInAppBrowserUrl(context: Context, callback: WeakReference<out DashboardCallback?>?, url: String?, isWeekliWidget: Boolean) =
        handleUrlAction(context, callback, url, isWeekliWidget)

    fun shouldOverrideUrlLoading(context: Context, callback: WeakReference<out DashboardCallback?>?, url: String?) = handleUrlAction(context, callback, url)

    fun trackWidgetLinkOpened(widgetContainerName: String, widgetName: String) =
        statsManager.trackEvent(UrlWidgetStatsWrapper(StatsEvent.DashboardWidgetOpenLink, widgetName, widgetContainerName))

    // endregion

    // region URLs

    private fun withParameters(url: String, vararg parameters: Pair<String, Any?>): String =
        parameters.filter { it.second != null }
            .fold(Uri.parse(url).buildUpon()) { builder, (name, value) -> builder.appendQueryParameter(name, value.toString()) }
            .build().toString()

    /**
     * Null arguments are left out. For example, code 500 and details "x" add
     * "errorCode=500&errorDetails=x".
     */
    fun appendErrorMessageToUrl(url: String, code: Any?, message: String?, details: String?): String =
        withParameters(url, "errorCode" to code, "errorMessage" to message, "errorDetails" to details)

    /**
     * Every auth URL starts with deviceId from preferences, which is dropped while it is null,
     * followed by the given parameters in order.
     */
    private fun authUrl(vararg parameters: Pair<String, Any?>) =
        withParameters(clientSettingsHelper.getSettings().authViewUrl, "deviceId" to preferencesHelper.deviceId, *parameters)

    fun getLoginOnlyAuthUrl() = authUrl()

    /**
     * For example, ("W", null) gives the auth view URL with deviceId and mutation=W but no
     * issueDate.
     */
    fun getIssueBasedAuthUrl(mutationShortcut: String?, formattedDate: String?) = authUrl("mutation" to mutationShortcut, "issueDate" to formattedDate)

    fun getVoucherAuthUrlWithCode(voucherCode: String?) = authUrl("voucherCode" to voucherCode)

    /**
     * The issue date is sent in ISO form, for example 2024-03-15, and left out when unknown.
     */
    fun appendIssueParams(subIssue: SubIssue, url: String): String =
        withParameters(url, "issueId" to subIssue.owningIssueId, "mutation" to subIssue.mutationShortcut, "issueDate" to subIssue.issueDate?.let { dateUtil.format(it) })

    fun getPrivacyUrl() = clientSettingsHelper.getSettings().privacyStatementUrl

    fun getImprintUrl() = clientSettingsHelper.getSettings().imprintUrl

    fun getSecondaryNavigationWebsiteUrl() = assetsHelper.urlWebsite

    fun getSecondaryNavigationWebsiteUrlTwo() = assetsHelper.urlWebsite2

    fun getAboUserWebsiteUrl() = assetsHelper.getUrlAbouserWebsite()

    /**
     * A widget's feed or page as configured; a path is taken on the backend.
     */
    fun getDashboardWidgetUrl(url: String): String = URL(URL(assetsHelper.baseUrl), url).toString()

    /**
     * The RSS, videocast and podcast variants all resolve the same way as getDashboardWidgetUrl.
     */
    fun getDashboardRssWidgetUrl(url: String) = getDashboardWidgetUrl(url)

    fun getDashboardVideocastWidgetUrl(url: String) = getDashboardWidgetUrl(url)

    fun getDashboardPodcastWidgetUrl(url: String) = getDashboardWidgetUrl(url)

    /**
     * Where a feed item's or video's link leads after its redirects; the link itself when it
     * can't be followed.
     */
    suspend fun resolveFeedItemUrl(url: String): String = withContext(Dispatchers.IO) {
        // Any failure, such as a malformed URL or a network error, returns the original url
        // unchanged.
        runCatching {
            val connection = URL(url).openConnection() as HttpURLConnection
            connection.requestMethod = "HEAD"
            connection.instanceFollowRedirects = true
            // Reading the response code sends the HEAD request and follows its redirects, so
            // connection.url below is the final address.
            connection.responseCode
            connection.url.toString().also { connection.disconnect() }
        }.getOrDefault(url)
    }

    suspend fun resolveVideoUrl(url: String) = resolveFeedItemUrl(url)

    // endregion
}
