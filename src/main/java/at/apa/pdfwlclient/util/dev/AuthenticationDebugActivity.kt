/*
 * Debug screen that shows the stored OAuth2 access token, refresh token and access-token expiry,
 * and lets a developer invalidate, clear or expire them. Each button writes one value into the
 * injected preferences and then re-renders the matching text view from storage. The refresh-token
 * and expiry renderers also write the invalid access-token marker into storage when their
 * condition holds, so one update can change the access token as well. onCreate must inject before
 * any renderer runs, because preferencesHelper is lateinit.
 */
package at.apa.pdfwlclient.util.dev

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.MenuItem
import at.apa.pdfwlclient.ui.BaseActivity
import app.prefs.AppPreferences
import app.ui.binding.AuthenticationDebugBinding
import java.util.Date
import javax.inject.Inject

@SuppressLint("SetTextI18n")
class AuthenticationDebugActivity : BaseActivity() {
    @Inject lateinit var preferencesHelper: AppPreferences
    private lateinit var binding: AuthenticationDebugBinding

    private fun updateAccessTokenView() {
        binding.accessToken.text = "AccessToken:\n" + preferencesHelper.oauth2AccessToken
    }

    private fun updateAccessTokenExpiryView() {
        // The expiry is shown as an absolute Date built from epoch milliseconds, so an expiry of 0
        // displays the epoch instead of a remaining time.
        binding.expiresInText.text = "AccessToken expires in:\n" + Date(preferencesHelper.oauth2AccessTokenExpirationDateInMillis)

        // if the refresh token was invalidated or removed, also invalidate the access token
        if (preferencesHelper.oauth2RefreshToken == "this is not a valid refreshtoken" ||
            preferencesHelper.oauth2RefreshToken.isNullOrEmpty()
        ) {
            // This overwrites the stored token, not just the label, so the invalid value persists
            // after the screen closes.
            preferencesHelper.oauth2AccessToken = "this is not a valid accesstoken"

            updateAccessTokenView()
        }
    }

    private fun updateRefreshTokenView() {
        binding.refreshTokenText.text = "RefreshToken:\n" + preferencesHelper.oauth2RefreshToken

        // an expiry of 0 means the access token has expired, so also invalidate it
        if (preferencesHelper.oauth2AccessTokenExpirationDateInMillis == 0L) {
            // The access token is overwritten in storage whenever this renderer sees a zero
            // expiry, including on the first render in onCreate.
            preferencesHelper.oauth2AccessToken = "this is not a valid accesstoken"

            updateAccessTokenView()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = AuthenticationDebugBinding.inflate(layoutInflater)
        // Injection has to come before the update calls below; reading the lateinit
        // preferencesHelper earlier throws UninitializedPropertyAccessException.
        activityComponent.inject(this)
        setContentView(binding.rootLayout)

        applyWindowInsetsAsPadding(binding.toolbar.toolbar)

        setSupportActionBar(binding.toolbar.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.title = ""

        // The initial renders can already invalidate the access token, for example when the stored
        // refresh token is empty, and each one re-renders the access-token view itself.
        updateAccessTokenView()
        updateRefreshTokenView()
        updateAccessTokenExpiryView()

        binding.invalidateAccessTokenButton.setOnClickListener {
            preferencesHelper.oauth2AccessToken = "this is not a valid accesstoken"
            updateAccessTokenView()
        }
        binding.invalidateRefreshTokenButton.setOnClickListener {
            preferencesHelper.oauth2RefreshToken = "this is not a valid refreshtoken"
            updateRefreshTokenView()
        }
        binding.expireAccessTokenButton.setOnClickListener {
            // This button re-renders through updateAccessTokenExpiryView, which checks the refresh
            // token, while the zero-expiry check runs in updateRefreshTokenView.
            preferencesHelper.oauth2AccessTokenExpirationDateInMillis = 0
            updateAccessTokenExpiryView()
        }
        binding.clearAccessTokenButton.setOnClickListener {
            // An empty value differs from the invalid marker: for the refresh token, empty is one
            // of the cases that updateAccessTokenExpiryView treats as invalid.
            preferencesHelper.oauth2AccessToken = ""
            updateAccessTokenView()
        }
        binding.clearRefreshTokenButton.setOnClickListener {
            preferencesHelper.oauth2RefreshToken = ""
            updateRefreshTokenView()
        }
    }

    /**
     * The toolbar's Up arrow closes this screen, and every other item goes to the base class.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            android.R.id.home -> {
                finish()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }
}
