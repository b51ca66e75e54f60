/*
 * Runs an OAuth authorization-code login with AppAuth. On first view creation it reads the abo
 * settings, builds the service configuration from a discovery url or from fixed endpoints, and
 * opens the login page through authorizationLauncher. The result is stored in AuthStateManager; a
 * response leads to exchangeCode, which picks the client authentication, trades the code for
 * tokens and hands the access token to LoginHelper. Success returns 3081 with the issue and news
 * item ids and closes the activity. Every failure logs, shows a message and marks the result
 * cancelled.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.lifecycle.lifecycleScope
import app.data.DataManager
import app.prefs.LoginHelper
import app.ui.binding.FragmentAppauthBinding
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import net.openid.appauth.AuthorizationException
import net.openid.appauth.AuthorizationRequest
import net.openid.appauth.AuthorizationResponse
import net.openid.appauth.AuthorizationService
import net.openid.appauth.AuthorizationServiceConfiguration
import net.openid.appauth.ClientSecretBasic
import net.openid.appauth.ClientSecretPost
import net.openid.appauth.NoClientAuthentication
import net.openid.appauth.ResponseTypeValues

/**
 * The abo login through AppAuth, where the abo settings enable it: the provider's login page in
 * the browser, then the code exchanged for the session's tokens (kept by [AuthStateManager]), which
 * the app's login verifies. The result goes back like the login form's (3081).
 */
class AppAuthFragment : BaseFragment() {

    @Inject
    lateinit var dataManager: DataManager

    @Inject
    lateinit var loginHelper: LoginHelper

    /**
     * Created on first use by authorize or exchangeCode and disposed in onDestroy; one instance
     * serves both steps.
     */
    private var authService: AuthorizationService? = null

    /**
     * Registered at construction, so the callback exists again after recreation and still receives
     * the login page's result.
     */
    private val authorizationLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        val data = result.data
        // A cancelled or failed flow gives no response; the exception read from the same intent is
        // stored, and its description is shown.
        val response = data?.let { AuthorizationResponse.fromIntent(it) }
        val state = AuthStateManager.getInstance(requireContext()).updateAfterAuthorization(response, data?.let { AuthorizationException.fromIntent(it) })
        if (response == null) {
            onLoginError(state.authorizationException?.errorDescription)
            return@registerForActivityResult
        }
        // A response goes on to the code exchange, which reads the settings and so runs in
        // lifecycleScope.
        lifecycleScope.launch { exchangeCode(response) }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        FragmentAppauthBinding.inflate(inflater, container, false).root

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        // The host must be a NativeAuthActivity; it shows the customer message and the result code
        // passed in the arguments.
        super.onViewCreated(view, savedInstanceState)
        (requireActivity() as NativeAuthActivity).showLoginMessage(arguments?.getString(BUNDLE_ABO_CUSTOMERERRORMESSAGE), arguments?.getString(BUNDLE_ABO_RESULTCODE))
        // Only on first creation: after a recreation the login is already under way and its result
        // arrives through authorizationLauncher.
        if (savedInstanceState == null) {
            lifecycleScope.launch { startAuthorization() }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing releases the service that authorize or exchangeCode created, if any.
        authService?.dispose()
    }

    /** Opens the provider's login page, as the abo settings configure it (OIDC discovery or endpoints). */
    private suspend fun startAuthorization() {
        val aboSettings = dataManager.localDataRepository.getAboSettings()
        val loginUrl = aboSettings?.authLoginUrl
        val tokenUrl = aboSettings?.authUrl
        val discoveryUrl = aboSettings?.oidcConfigUrl
        showLoading()
        // A non-empty discovery url wins; otherwise both the login url and the token url are
        // needed, so a login url without a token url ends in the generic error.
        when {
            !discoveryUrl.isNullOrEmpty() -> AuthorizationServiceConfiguration.fetchFromUrl(Uri.parse(discoveryUrl)) { config, ex ->
                if (config != null) authorize(aboSettings, config) else onLoginError(ex?.errorDescription)
            }
            loginUrl != null && tokenUrl != null -> authorize(aboSettings, AuthorizationServiceConfiguration(Uri.parse(loginUrl), Uri.parse(tokenUrl)))
            else -> onLoginError(null)
        }
    }

    private fun authorize(aboSettings: AboSettings, config: AuthorizationServiceConfiguration) {
        // The discovery callback can arrive after the fragment is detached, when requireContext
        // would throw; in that case nothing is launched.
        if (!isAdded) return
        // A missing client id or redirect url becomes an empty string, and an empty scope string
        // is passed as null, so no scope is sent.
        val request = AuthorizationRequest.Builder(config, aboSettings.authClientId.orEmpty(), ResponseTypeValues.CODE, Uri.parse(aboSettings.redirectUrl.orEmpty()))
            .setScope(aboSettings.scopes?.ifEmpty { null })
            .build()
        // The service is reused if one exists; the login page opens through its intent, and the
        // answer comes back to authorizationLauncher.
        val service = authService ?: AuthorizationService(requireContext()).also { authService = it }
        authorizationLauncher.launch(service.getAuthorizationRequestIntent(request))
    }

    private suspend fun exchangeCode(response: AuthorizationResponse) {
        val aboSettings = dataManager.localDataRepository.getAboSettings()
        val secret = aboSettings?.authClientSecret
        // With no secret there is no client authentication. With one, "client_secret_post" sends
        // it in the request body, and any other method sends it as HTTP Basic.
        val clientAuthentication = when {
            secret.isNullOrEmpty() -> NoClientAuthentication.INSTANCE
            aboSettings?.clientAuthMethod == "client_secret_post" -> ClientSecretPost(secret)
            else -> ClientSecretBasic(secret)
        }
        // Fetched before the asynchronous call, while the fragment's context is surely there.
        val authStateManager = AuthStateManager.getInstance(requireContext())
        (authService ?: AuthorizationService(requireContext()).also { authService = it }).performTokenRequest(response.createTokenExchangeRequest(), clientAuthentication) { tokenResponse, ex ->
            val state = authStateManager.updateAfterTokenResponse(tokenResponse, ex)
            val accessToken = state.accessToken
            // Both a token response and an access token are needed; otherwise the AppAuth error
            // description, if any, is shown.
            if (tokenResponse == null || accessToken == null) {
                onLoginError(ex?.errorDescription)
            } else lifecycleScope.launch {
                // A null result means the app's login accepted the tokens, and any string is the
                // error to show; a missing expiry time is passed as 0.
                when (val error = loginHelper.loginWithOauthTokens(null, accessToken, state.accessTokenExpirationTime ?: 0L, state.refreshToken)) {
                    null -> onLoginSuccess()
                    else -> onLoginError(error)
                }
            }
        }
    }

    private fun onLoginSuccess() {
        val result = Intent()
            .putExtra("BUNDLE_ISSUE_ID", arguments?.getString(BUNDLE_ISSUE_ID))
            .putExtra("BUNDLE_NEWSITEM_ID", arguments?.getString(BUNDLE_NEWSITEM_ID))
        // Hands result code 3081 and the ids from the arguments to the caller of the activity,
        // then closes it.
        requireActivity().setResult(3081, result)
        requireActivity().finish()
    }

    private fun onLoginError(message: String?) {
        Logger.w("AppAuth -> login failed: $message")
        hideLoading()
        showMessage(message ?: getString(R.string.login_failed))
        // Marks the result as cancelled but leaves the activity open, so the message stays
        // visible.
        requireActivity().setResult(Activity.RESULT_CANCELED)
    }

    companion object {
        private const val BUNDLE_ISSUE_ID = "BUNDLE_ISSUE_ID"
        private const val BUNDLE_NEWSITEM_ID = "BUNDLE_NEWSITEM_ID"
        private const val BUNDLE_ABO_RESULTCODE = "BUNDLE_ABO_RESULTCODE"
        private const val BUNDLE_ABO_CUSTOMERERRORMESSAGE = "BUNDLE_ABO_CUSTOMERERRORMESSAGE"

        /**
         * Every argument may be null. The ids travel back in the success result, while the result
         * code and the customer message go to the host's login message.
         */
        fun create(
            clickedIssueId: String?,
            newsItemId: String?,
            aboResultCode: String?,
            customerErrorMessage: String?,
            customerErrorCode: String?
        ) = AppAuthFragment().apply {
            arguments = Bundle().apply {
                putString(BUNDLE_ISSUE_ID, clickedIssueId)
                putString(BUNDLE_NEWSITEM_ID, newsItemId)
                putString(BUNDLE_ABO_RESULTCODE, aboResultCode)
                putString(BUNDLE_ABO_CUSTOMERERRORMESSAGE, customerErrorMessage)
                putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
            }
        }
    }
}
