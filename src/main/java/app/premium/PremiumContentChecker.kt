/*
 * Decides whether a piece of content may be shown, and reports the outcome through one of the
 * three suspend callbacks given to runPremiumContentCheck. Content with a null or empty type is
 * allowed at once, and a user who is not logged in is sent to the auth view. For logged-in users,
 * the entitled content types come from a remote fetch when the stored last-fetch timestamp is over
 * 24 hours old, or otherwise from the set in preferences. checkPremiumContentTypes then makes the
 * final membership test. An AUTH_ERROR answer logs the user out and reopens the auth view with the
 * server's error fields.
 */
package app.premium

import app.data.DataManager
import logging.Logger
import app.prefs.AppPreferences
import app.prefs.LoginHelper
import at.apa.pdfwlclient.data.model.api.AboPremiumContentResponse
import at.apa.pdfwlclient.data.remote.RemoteResult

class PremiumContentChecker internal constructor(
        private val preferencesHelper: AppPreferences,
        private val dataManager: DataManager,
        private val loginHelper: LoginHelper
) {

    // region METHODS
    suspend fun runPremiumContentCheck(
            contentType: String?,
            onContentAllowed: suspend () -> Unit,
            onContentForbidden: suspend () -> Unit,
            onAuthViewAction: suspend (String?, String?, String?) -> Unit
    ) {

        Logger.debug("runPremiumContentCheck() for content type: $contentType")

        // A null or empty type means the content is not premium, so no login or entitlement check
        // is needed.
        if (contentType.isNullOrEmpty()) {
            Logger.debug("runPremiumContentCheck() - passed content type is no premium content")
            onContentAllowed()
            return
        }

        // The auth view callback gets three nulls here because there is no server error to pass
        // on.
        if (!loginHelper.isLoggedIn()) {
            Logger.debug("runPremiumContentCheck() - premium content but not logged in. Opening auth view")
            onAuthViewAction(null, null, null)
            return
        }

        // 24 hours in milliseconds
        val tryToFetchContentTypes = System.currentTimeMillis() - preferencesHelper.lastPremiumContentTypesCall > 86400000L

        // The fetch runs when more than 86,400,000 ms have passed. For example, a last call 25
        // hours ago gives 90,000,000 ms and triggers the fetch, while 23 hours gives 82,800,000 ms
        // and reads the stored set.
        if (tryToFetchContentTypes) {
            Logger.debug("runPremiumContentCheck() - last /premiumContentTypes call is older than 24 hours")

            val aboCredentials = loginHelper.aboCredentials
            val premiumContentTypesResult = dataManager.fetchPremiumContentTypes(aboCredentials, loginHelper)

            if (premiumContentTypesResult is RemoteResult.Success) {

                val premiumContentTypesResponse = premiumContentTypesResult.data
                Logger.debugLog("runPremiumContentCheck() - fetched premiumContentTypesResponse=$premiumContentTypesResponse")

                // Any result code other than OK or AUTH_ERROR only logs a warning, so no callback
                // runs.
                when (premiumContentTypesResponse.aboResultCode) {
                    "OK" -> {
                        val premiumContentTypes = premiumContentTypesResponse.contentTypes.toSet()
                        checkPremiumContentTypes(premiumContentTypes, contentType, onContentAllowed, onContentForbidden)
                    }
                    "AUTH_ERROR" -> logoutAndLoadAuthViewUrlWithErrors(premiumContentTypesResponse, onAuthViewAction)
                    else -> Logger.warn("runPremiumContentCheck() - premiumContentTypesResponse status ${premiumContentTypesResponse.aboResultCode} is not supported, doing nothing")
                }

            } else if (premiumContentTypesResult is RemoteResult.Failure) {
                val throwable = premiumContentTypesResult.exception
                Logger.e(throwable, "runPremiumContentCheck() - fetching premium content types failed")
                // A failed fetch denies access rather than falling back to the stored set.
                onContentForbidden()
            }
        } else {
            Logger.debug("runPremiumContentCheck() - last /premiumContentTypes call is not older than 24 hours. Reading from preferences")
            // A missing stored set becomes empty, so every premium type is then forbidden.
            val premiumContentTypes = preferencesHelper.premiumContentTypes ?: setOf()
            checkPremiumContentTypes(premiumContentTypes, contentType, onContentAllowed, onContentForbidden)
        }
    }

    /**
     * Logs the user out locally and opens the auth view with the response's result code, customer
     * message and error code, whether the remote logout succeeded or failed.
     */
    private suspend fun logoutAndLoadAuthViewUrlWithErrors(
            premiumContentTypesResponse: AboPremiumContentResponse,
            loader: suspend (String?, String?, String?) -> Unit
    ) {

        val result = dataManager.commenceLogout(loginHelper.aboCredentials, true, loginHelper)

        if (result is RemoteResult.Success) {
            val unit = result.data
            loginHelper.logout(false, false)
            loader(premiumContentTypesResponse.aboResultCode, premiumContentTypesResponse.customerErrorMessage, premiumContentTypesResponse.customErrorCode)
        }

        if (result is RemoteResult.Failure) {
            val throwable = result.exception
            Logger.e(throwable, "logoutAndLoadAuthViewUrlWithErrors() - Remote logout failed, however still continuing with opening authview")
            loginHelper.logout(false, false)
            loader(premiumContentTypesResponse.aboResultCode, premiumContentTypesResponse.customerErrorMessage, premiumContentTypesResponse.customErrorCode)
        }
    }

    /**
     * contentType is non-null here because callers reach this only after the empty check.
     * Membership is an exact, case-sensitive string match.
     */
    private suspend fun checkPremiumContentTypes(
            premiumContentTypes: Set<String>,
            contentType: String,
            onContentAllowed: suspend () -> Unit,
            onContentForbidden: suspend () -> Unit
    ) {
        Logger.debug("checkPremiumContentTypes(premiumContentTypes: $premiumContentTypes, contentType: $contentType)")
        if (premiumContentTypes.contains(contentType)) {
            Logger.debug("checkPremiumContentTypes() - user allowed")
            onContentAllowed()
        } else {
            Logger.debug("checkPremiumContentTypes() - user not allowed")
            onContentForbidden()
        }
    }
    // endregion

}
