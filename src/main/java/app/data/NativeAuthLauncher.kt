/*
 * Picks and starts an authentication screen, either the native auth activity or the web-based auth
 * activity loaded from a URL, through an ActivityResultLauncher that the caller supplies. Most
 * public entry points go through checkNativeAuthFlags, which reads two flags from the local
 * repository on the main dispatcher and hands the app-auth flag to one of two callbacks. A
 * callback either launches NativeAuthActivity at once, or builds a URL on the IO dispatcher and
 * then returns to Main to launch AuthActivity. The class keeps no mutable state of its own, and
 * each asynchronous step starts its own new CoroutineScope. The paths that take a fragment check
 * isAdded before touching its activity.
 */
package app.data

import logging.Logger
import android.app.Activity
import android.content.Intent
import android.net.Uri
import androidx.activity.result.ActivityResultLauncher
import androidx.fragment.app.Fragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.authentification.webauth.AuthActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanType
import app.issueopen.AboErrorWrapper
import app.prefs.ClientSettingsStore
import app.ui.UrlHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Each asynchronous call creates a fresh CoroutineScope, so this class never cancels the work it
 * launches; a result can arrive after the caller has moved on.
 */
class NativeAuthLauncher(
    private val clientSettingsHelper: ClientSettingsStore,
    private val urlHelper: UrlHelper,
    private val databaseHelper: LocalDataRepository
) {

    /** Reads the native-auth-view and app-auth flags from the local DB and calls
     *  [onModernPath] when the native auth view is enabled, [onFallbackPath] otherwise.
     *  Both receive the app-auth flag. */
    private fun checkNativeAuthFlags(onModernPath: (Boolean) -> Unit, onFallbackPath: (Boolean) -> Unit) {
        // The coroutine runs on Dispatchers.Main, so both callbacks run on the main thread after
        // the repository reads finish.
        CoroutineScope(Dispatchers.Main).launch {
            val features = databaseHelper.getApplicationFeatures()
            // A null features or settings object counts as false. A fresh install with no stored
            // features therefore takes the fallback path, and app auth is off.
            val nativeAuthViewEnabled = features?.isNativeAuthViewEnabled ?: false
            val appAuthEnabled = databaseHelper.getAboSettings()?.isAppAuthEnabled ?: false

            // Only the native-auth-view flag picks the path; the app-auth flag just goes on to
            // whichever callback runs.
            if (nativeAuthViewEnabled) {
                onModernPath(appAuthEnabled)
            } else {
                onFallbackPath(appAuthEnabled)
            }
        }
    }

    /** Shows the not-authorized guidance when no auth view URL is configured; otherwise fetches the
     *  auth URL and launches [AuthActivity] with the error message appended. */
    private fun launchAuthOrGuidance(
        fragment: Fragment,
        tag: String,
        mutationShortcut: String?,
        formattedDate: String?,
        launcher: ActivityResultLauncher<Intent>,
        aboErrorWrapper: AboErrorWrapper,
        issueId: String?,
        newsItemId: String?
    ) {
        // If the fragment is not attached, the method returns without showing or launching
        // anything, because requireActivity would throw.
        if (!fragment.isAdded) return
        // An empty authViewUrl means there is no web login to open, so the not-authorized guidance
        // sheet is shown instead and no activity result follows.
        if (clientSettingsHelper.getSettings().authViewUrl.isEmpty()) {
            val quadaVan = QuadaVanBottomSheetFragment.create(QuadaVanType.QUADAVAN_SHOW_NOTAUTHORIZED)
            quadaVan.showDialog(fragment.requireActivity().supportFragmentManager, tag)
        } else {
            // The issue-based URL is built on the IO dispatcher, and the launch happens back on
            // Main.
            CoroutineScope(Dispatchers.IO).launch {
                val url = urlHelper.getIssueBasedAuthUrl(mutationShortcut, formattedDate)
                withContext(Dispatchers.Main) {
                    // The fragment may detach while the URL is being built, so isAdded is checked
                    // again before requireActivity is used.
                    if (!fragment.isAdded) return@withContext
                    launcher.launch(
                        AuthActivity.createIntent(
                            fragment.requireActivity(),
                            urlHelper.appendErrorMessageToUrl(
                                url,
                                aboErrorWrapper.aboResultCode,
                                aboErrorWrapper.aboResultMessage,
                                aboErrorWrapper.aboResultDetails
                            ),
                            issueId,
                            newsItemId
                        )
                    )
                }
            }
        }
    }

    /**
     * Opens native auth with the abo result passed through. isAppAuth is always true, and
     * isAboSettings follows the stored app-auth flag.
     */
    private fun launchNativeAuthWithCredentials(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        aboResultCode: String?,
        aboResultMessage: String?,
        aboResultDetails: String?,
        appAuthEnabled: Boolean
    ) {
        launcher.launch(
            NativeAuthActivity.createIntent(
                activity,
                aboResultCode = aboResultCode,
                aboResultMessage = aboResultMessage,
                aboResultDetails = aboResultDetails,
                isAppAuth = true,
                isAboSettings = appAuthEnabled
            )
        )
    }

    /**
     * Fallback path for a result-code launch. With app auth on it still opens NativeAuthActivity,
     * with isAboSettings fixed to true. With app auth off it opens the login-only web URL with the
     * abo result appended.
     */
    private fun launchNativeAuthOrFetchUrl(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        aboResultCode: String?,
        aboResultMessage: String?,
        aboResultDetails: String?,
        appAuthEnabled: Boolean
    ) {
        if (appAuthEnabled) {
            launcher.launch(
                NativeAuthActivity.createIntent(
                    activity,
                    aboResultCode = aboResultCode,
                    aboResultMessage = aboResultMessage,
                    aboResultDetails = aboResultDetails,
                    isAppAuth = true,
                    isAboSettings = true
                )
            )
        } else {
            // The web branch passes an empty issue id and a null news item id, so AuthActivity
            // gets no issue context here.
            CoroutineScope(Dispatchers.IO).launch {
                val url = urlHelper.getLoginOnlyAuthUrl()
                withContext(Dispatchers.Main) {
                    launcher.launch(
                        AuthActivity.createIntent(
                            activity,
                            urlHelper.appendErrorMessageToUrl(url, aboResultCode, aboResultMessage, aboResultDetails),
                            "",
                            null
                        )
                    )
                }
            }
        }
    }

    /**
     * Same launch as launchNativeAuthWithCredentials but with no abo result fields, so
     * NativeAuthActivity falls back to its own defaults for them.
     */
    private fun launchNativeAuthPlain(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        appAuthEnabled: Boolean
    ) {
        launcher.launch(
            NativeAuthActivity.createIntent(
                activity,
                isAppAuth = true,
                isAboSettings = appAuthEnabled
            )
        )
    }

    /**
     * Mirrors launchNativeAuthOrFetchUrl for calls with no abo result. In the web branch the
     * login-only URL is launched as is, with no error message appended.
     */
    private fun launchNativeAuthOrFetchToken(
        launcher: ActivityResultLauncher<Intent>,
        activity: Activity,
        appAuthEnabled: Boolean
    ) {
        if (appAuthEnabled) {
            launcher.launch(
                NativeAuthActivity.createIntent(
                    activity,
                    isAppAuth = true,
                    isAboSettings = true
                )
            )
        } else {
            CoroutineScope(Dispatchers.IO).launch {
                val url = urlHelper.getLoginOnlyAuthUrl()
                withContext(Dispatchers.Main) {
                    launcher.launch(AuthActivity.createIntent(activity, url, "", null))
                }
            }
        }
    }

    /**
     * Passes the issue context to NativeAuthActivity by position, so the argument order must match
     * createIntent's parameter order. isAppAuth is not given, so its default in createIntent
     * applies.
     */
    private fun launchNativeAuthFromFragment(
        launcher: ActivityResultLauncher<Intent>,
        fragment: Fragment,
        aboErrorWrapper: AboErrorWrapper,
        issueId: String?,
        mutationName: String?,
        mutationShortcut: String?,
        formattedDate: String?,
        newsItemId: String?,
        thumbnail: String?,
        appAuthEnabled: Boolean
    ) {
        if (!fragment.isAdded) return
        launcher.launch(
            NativeAuthActivity.createIntent(
                fragment.requireActivity(),
                issueId, mutationName, mutationShortcut, formattedDate, newsItemId,
                thumbnail,
                aboErrorWrapper.aboResultCode,
                aboErrorWrapper.aboResultMessage,
                aboErrorWrapper.aboResultDetails,
                isAboSettings = appAuthEnabled
            )
        )
    }

    /** Entry point for opening the auth view for an issue from a fragment. */
    fun openAuthViewForIssue(
        fragment: Fragment,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        tag: String,
        issueId: String,
        mutationName: String,
        mutationShortcut: String,
        newsItemId: String?,
        formattedDate: String,
        thumbnail: String,
        aboErrorWrapper: AboErrorWrapper
    ) {
        // Logs every argument, including the toString of aboErrorWrapper.
        Logger.d("openAuthViewForIssue(fragment: $fragment, tag: $tag, issueId: $issueId, " +
            "mutationName: $mutationName, mutationShortcut: $mutationShortcut, " +
            "newsItemId=$newsItemId, formattedDate: $formattedDate, thumbnail: $thumbnail, " +
            "aboErrorWrapper: $aboErrorWrapper)")

        // The fallback ignores the app-auth flag. Without the native view, issue auth always goes
        // through the auth-view-URL check in launchAuthOrGuidance.
        this.checkNativeAuthFlags(
            onModernPath = { appAuthEnabled ->
                this.launchNativeAuthFromFragment(
                    registerForActivityResult, fragment, aboErrorWrapper,
                    issueId, mutationName, mutationShortcut, formattedDate, newsItemId, thumbnail,
                    appAuthEnabled
                )
            },
            onFallbackPath = { _ ->
                launchAuthOrGuidance(
                    fragment, tag, mutationShortcut, formattedDate,
                    registerForActivityResult, aboErrorWrapper, issueId, newsItemId
                )
            }
        )
    }

    /**
     * Reads no flags and always opens NativeAuthActivity with isAppAuth and isAboSettings both
     * true.
     */
    fun openNativeAuth(activity: Activity, registerForActivityResult: ActivityResultLauncher<Intent>) {
        registerForActivityResult.launch(
            NativeAuthActivity.createIntent(
                activity,
                isAppAuth = true,
                isAboSettings = true
            )
        )
    }

    /** Opens auth from a deep-link URI.
     *  If [uri] has a non-empty `voucherOnly` parameter, opens voucher auth with its `voucherCode`;
     *  otherwise opens the native auth flow. */
    fun openFromUri(activity: Activity, registerForActivityResult: ActivityResultLauncher<Intent>, uri: Uri) {
        // Any non-empty voucherOnly value picks the voucher path. For example,
        // voucherOnly=1&voucherCode=X calls openVoucherAuth with X. A URI with voucherOnly= left
        // empty, or with the parameter missing, goes to openNativeAuthFlow. A missing voucherCode
        // is passed on as null.
        if (!uri.getQueryParameter("voucherOnly").isNullOrEmpty()) {
            openVoucherAuth(activity, registerForActivityResult, uri.getQueryParameter("voucherCode"))
        } else {
            openNativeAuthFlow(activity, registerForActivityResult)
        }
    }

    /** Opens the auth screen for the given abo result. */
    fun openWithResultCode(
        activity: Activity,
        registerForActivityResult: ActivityResultLauncher<Intent>,
        aboResultCode: String,
        aboResultMessage: String?,
        aboResultDetails: String?
    ) {
        // There are three outcomes. With the native view on, NativeAuthActivity opens with the
        // result. With the native view off and app auth on, NativeAuthActivity opens with
        // isAboSettings true. With both off, AuthActivity opens the login-only URL with the result
        // appended.
        this.checkNativeAuthFlags(
            onModernPath = { appAuthEnabled ->
                launchNativeAuthWithCredentials(registerForActivityResult, activity, aboResultCode, aboResultMessage, aboResultDetails, appAuthEnabled)
            },
            onFallbackPath = { appAuthEnabled ->
                launchNativeAuthOrFetchUrl(registerForActivityResult, activity, aboResultCode, aboResultMessage, aboResultDetails, appAuthEnabled)
            }
        )
    }

    /**
     * Uses the same three-way choice as openWithResultCode, but no abo result is carried and no
     * error text is added to the web URL.
     */
    fun openNativeAuthFlow(activity: Activity, registerForActivityResult: ActivityResultLauncher<Intent>) {
        this.checkNativeAuthFlags(
            onModernPath = { appAuthEnabled ->
                launchNativeAuthPlain(registerForActivityResult, activity, appAuthEnabled)
            },
            onFallbackPath = { appAuthEnabled ->
                launchNativeAuthOrFetchToken(registerForActivityResult, activity, appAuthEnabled)
            }
        )
    }

    fun openVoucherAuth(activity: Activity, registerForActivityResult: ActivityResultLauncher<Intent>, voucherCode: String?) {
        // Reads no flags. The voucher URL is built on the IO dispatcher from the code, which may
        // be null, then launched on Main with no issue or news context.
        CoroutineScope(Dispatchers.IO).launch {
            val url = urlHelper.getVoucherAuthUrlWithCode(voucherCode)
            withContext(Dispatchers.Main) {
                registerForActivityResult.launch(
                    AuthActivity.createIntent(
                        activity,
                        url,
                        "",
                        null
                    )
                )
            }
        }
    }
}
