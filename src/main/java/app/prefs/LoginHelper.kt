/*
 * Manages login and logout against the abo server. Every login path (password, refresh token or
 * OAuth2 tokens) ends in verify and then in finishAuthView. verify stores the account only on an
 * "OK" result code and then tracks, registers bookmark sync and broadcasts the login;
 * finishAuthView closes the calling activity with a result. The preferences are the only state:
 * aboCredentials rereads them on every access, isLoggedIn looks at the abo number alone, and
 * logout clears them.
 */
package app.prefs

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.net.Uri
import app.data.DataManager
import app.events.GeneralEvent
import app.events.GeneralEventBus
import app.network.BookmarkSync
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.AboCredentials
import at.apa.pdfwlclient.data.model.api.AboUserInfoResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The abo login of this device. A login is kept in the preferences (abo number and password, or the
 * tokens of an OAuth2 session) once the server has verified it; the user's name and free days come
 * with the verification.
 */
class LoginHelper(
    private val context: Context,
    private val dataManager: DataManager,
    private val statsManager: StatsManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val bookmarkSyncHelper: BookmarkSync,
) {
    /** A screen that opens the auth view for an abo result (a null code: the plain login). */
    interface LoginCallback {
        fun onAboResult(aboResultCode: String, url: String?, redirectUrl: String?)
        fun onLoginResult(resultCode: String?, url: String?, redirectUrl: String?)
    }

    /** The stored login, as the server calls take it. */
    val aboCredentials: AboCredentials
        get() = AboCredentials(
            password = preferencesHelper.getAboPassword(),
            username = preferencesHelper.aboNumber,
            refreshToken = preferencesHelper.oauth2RefreshToken,
            accessToken = preferencesHelper.oauth2AccessToken,
            aboDevMode = assetsHelper.getAuthType(),
        ).apply { oauth2AccessTokenExpirationDateInMillis = preferencesHelper.oauth2AccessTokenExpirationDateInMillis }

    /**
     * Only the abo number counts: stored OAuth2 tokens alone do not make this true, and the number
     * is set only in verify and emptied in logout.
     */
    fun isLoggedIn(): Boolean = preferencesHelper.aboNumber.isNotEmpty()

    fun setSsoToken(token: String) = preferencesHelper.setTokenSso(token)

    /**
     * Verifies abo number and password (or the abo's refresh token) with the server and keeps them.
     * The auth view that asked closes with 3081, or RESULT_CANCELED when the server refused.
     * Gives null when logged in, else the reason for the user.
     */
    suspend fun loginWithAboCredentials(activity: Activity?, aboNo: String, aboPassword: String?, refreshToken: String?): String? {
        // The positional order is password, username, refresh token, access token; the access
        // token is null, so a password login never sends a stored OAuth2 token.
        val credentials = AboCredentials(aboPassword, aboNo, refreshToken, null, assetsHelper.getAuthType())
        val error = verify(credentials)
        // The password is kept only after the server accepted it; the abo number itself was
        // already stored inside verify.
        if (error == null) {
            preferencesHelper.setAboPassword(aboPassword)
            refreshToken?.let { preferencesHelper.oauth2RefreshToken = it }
        }
        // Runs on success and failure alike, so the auth view always closes.
        finishAuthView(activity, error == null)
        return error
    }

    /**
     * The end of the OAuth2 code flow: the redirect [uri] carries the code, which is exchanged for
     * the session's tokens; the session is then verified like a password login.
     */
    suspend fun loginWithOauth(uri: Uri, activity: Activity?) {
        val code = uri.getQueryParameter("code")
        val token = code?.let { dataManager.exchangeOAuth2Code(it) }
        // A missing code parameter leaves token null, which fails this check just like a failed
        // exchange or an empty access token.
        if (token !is RemoteResult.Success || token.data.authToken.isNullOrEmpty()) {
            Logger.w("Login -> OAuth2 code exchange failed for $uri")
            finishAuthView(activity, false)
            return
        }
        // The expiry is now plus the lifetime in milliseconds, e.g. expiresInSeconds 3600 gives
        // now + 3,600,000; 1000L keeps the product a Long.
        loginWithOauthTokens(activity, token.data.authToken.orEmpty(), System.currentTimeMillis() + token.data.expiresInSeconds * 1000L, token.data.refreshToken)
    }

    /** Keeps the tokens of an OAuth2 session (AppAuth's or the code flow's) and verifies it; null when logged in, else why not. */
    suspend fun loginWithOauthTokens(activity: Activity?, accessToken: String, expirationDateInMillis: Long, refreshToken: String?): String? {
        // The tokens are written before verifying because verify reads them back through
        // aboCredentials; if the server refuses, they stay stored but isLoggedIn remains false.
        preferencesHelper.oauth2AccessToken = accessToken
        preferencesHelper.oauth2AccessTokenExpirationDateInMillis = expirationDateInMillis
        refreshToken?.let { preferencesHelper.oauth2RefreshToken = it }
        return verify(aboCredentials).also { finishAuthView(activity, it == null) }
    }

    /** Verifies the stored login again; a login the server no longer accepts is logged out. */
    suspend fun refreshSession() {
        if (!isLoggedIn()) return
        val result = dataManager.verifyLogin(aboCredentials)
        if (result is RemoteResult.Success) {
            // Only a successful answer with another code logs out, silently and without telling
            // the server; a Failure such as no network keeps the login.
            if (result.data.aboResultCode == "OK") store(result.data) else logout(false, false).also { GeneralEventBus.sendEvent(GeneralEvent.SilentLogout) }
        }
    }

    /**
     * Forgets the login and what came with it. With [logoutOnServer] the server is told as well;
     * [byUser] tracks the logout as the user's.
     */
    fun logout(logoutOnServer: Boolean, byUser: Boolean) {
        // Captured before the preferences are cleared below, because the coroutine runs later and
        // would otherwise read the emptied values.
        val credentials = aboCredentials
        // Fire and forget: the local logout below does not wait for the server call or the
        // bookmark unregistration.
        CoroutineScope(Dispatchers.IO).launch {
            if (logoutOnServer) {
                dataManager.commenceLogout(credentials, true, this@LoginHelper)
            }
            bookmarkSyncHelper.unregisterDevice(credentials.username.orEmpty())
        }
        preferencesHelper.aboNumber = ""
        preferencesHelper.setAboPassword(null)
        preferencesHelper.aboUserId = null
        preferencesHelper.aboUserDisplayName = null
        preferencesHelper.aboUserAnalyticsParams = null
        preferencesHelper.setAboUserFreeDays(null)
        preferencesHelper.oauth2AccessToken = ""
        preferencesHelper.oauth2RefreshToken = null
        preferencesHelper.oauth2AccessTokenExpirationDateInMillis = 0L
        preferencesHelper.setTokenSso("")
        preferencesHelper.clearPremiumContentTypes()
        preferencesHelper.lastPremiumContentTypesCall = 0L
        if (byUser) {
            statsManager.trackEvent(StatsWrapperDefault(StatsEvent.UserLogout))
        }
    }

    /** Asks the server about [credentials]; an accepted login is stored, tracked and told (null), else the reason. */
    private suspend fun verify(credentials: AboCredentials): String? {
        val result = dataManager.verifyLogin(credentials)
        val response = (result as? RemoteResult.Success)?.data
        // A Failure leaves response null, which also counts as not verified.
        if (response?.aboResultCode != "OK") {
            Logger.w("Login -> not verified: ${response?.aboResultCode ?: (result as? RemoteResult.Failure)?.exception?.message}")
            // The reason is the server's customer message, else its result code, else the parsed
            // exception; e.g. a code "INVALID" without a message returns "INVALID".
            return response?.customerErrorMessage ?: response?.aboResultCode
                ?: dataManager.errorHandler.parse((result as? RemoteResult.Failure)?.exception as? RetrofitException)
        }
        // The server's username wins over the entered one; response is non-null from here because
        // its code was OK.
        preferencesHelper.aboNumber = response.aboUserInfo?.username ?: credentials.username.orEmpty()
        store(response)
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.UserLogin))
        // Bookmark sync uses the number just stored; the empty callback ignores its outcome.
        bookmarkSyncHelper.registerDevice(preferencesHelper.aboNumber) { }
        GeneralEventBus.sendEvent(GeneralEvent.Login)
        return null
    }

    private fun store(response: AboUserInfoResponse) {
        // Without user info nothing is stored, not even the valid-account flag.
        val info = response.aboUserInfo ?: return
        preferencesHelper.aboUserId = info.userId
        preferencesHelper.aboUserDisplayName = info.displayName
        preferencesHelper.setAboUserFreeDays(info.freedaysEnd)
        preferencesHelper.aboUserAnalyticsParams = info.analyticsParams?.toString()
        preferencesHelper.setAboAccountIsValid(true)
    }

    /** Closes the auth view as the native login closes: 3081 with the issue (and news item) it was opened for, which the caller opens. */
    private fun finishAuthView(activity: Activity?, loggedIn: Boolean) {
        // The activity's own extras go back in the result intent; setResult must come before
        // finish to be delivered.
        activity?.setResult(if (loggedIn) 3081 else Activity.RESULT_CANCELED, activity.intent.extras?.let { Intent().putExtras(it) })
        activity?.finish()
    }
}
