/*
 * Shows a username and password form and hands the login to an injected LoginPresenter, which
 * reports back through the LoginView callbacks here. The arguments built by create are read in
 * onCreateView. On success, the issue and news item ids go back to the host activity with result
 * code 3081. The error message and abo result code are passed to the host's showLoginMessage. The
 * presenter is attached in onViewCreated and detached in onDestroy. The host must be a
 * NativeAuthActivity, because it is cast to one.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import logging.Logger
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.lifecycleScope
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.ui.DateUtil
import app.ui.UrlHelper
import app.ui.binding.FragmentLoginBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import login.LoginPresenter
import login.LoginView
import javax.inject.Inject
import kotlinx.coroutines.launch

class LoginFragment : BaseFragment(), LoginView {

    private lateinit var binding: FragmentLoginBinding

    @Inject
    lateinit var loginPresenter: LoginPresenter

    @Inject
    lateinit var loginHelper: LoginHelper

    @Inject
    lateinit var assetHelper: AssetSettings

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var dateUtil: DateUtil

    private var clickedIssueId: String? = null
    private var newsItemId: String? = null

    private var aboResultCode : String? = null
    private var customerErrorMessage : String? = null
    private var customerErrorCode : String? = null

    companion object {
        /**
         * Any argument may be null; a null is stored under its key and read back as null in
         * onCreateView.
         */
        fun create(clickedIssueId: String?,
                        newsItemId: String?,
                        aboResultCode: String?,
                        customerErrorMessage: String?,
                        customerErrorCode: String?
        ): LoginFragment {
            return LoginFragment().apply {
                arguments = Bundle().apply {
                    putString("BUNDLE_ISSUE_ID", clickedIssueId)
                    putString("BUNDLE_NEWSITEM_ID", newsItemId)
                    putString("BUNDLE_ABO_RESULTCODE", aboResultCode)
                    putString("BUNDLE_ABO_CUSTOMERERRORMESSAGE", customerErrorMessage)
                    putString("BUNDLE_ABO_CUSTOMERERRORCODE", customerErrorCode)
                }
            }
        }
    }

    /**
     * While loading, the form, both links and the login button are hidden, so the button can't be
     * tapped again. Turning loading off lets the two update methods decide the links again instead
     * of showing them unconditionally.
     */
    private fun setLoading(isLoading: Boolean) = if (isLoading) {
        showLoading()
        viewUtil.hideKeyboard(requireActivity())
        binding.loginLayout.visibility = GONE
        binding.registerUserText.visibility = GONE
        binding.forgotPasswordText.visibility = GONE
        binding.loginButton.visibility = GONE
    } else {
        hideLoading()
        binding.loginLayout.visibility = VISIBLE
        binding.loginButton.visibility = VISIBLE
        updatePrimaryButtonVisibility()
        updateSecondaryButtonVisibility()
    }

    /**
     * An empty forgot-password URL in the asset settings hides the link, so it can't be tapped
     * with nothing to open.
     */
    private fun updatePrimaryButtonVisibility() {
        if (assetHelper.urlLoginForgotPwd.isNotEmpty()) {
            binding.forgotPasswordText.visibility = VISIBLE
        } else {
            binding.forgotPasswordText.visibility = GONE
        }
    }

    private fun updateSecondaryButtonVisibility() {
        if (assetHelper.urlLoginRegisterUser.isNotEmpty()) {
            binding.registerUserText.visibility = VISIBLE
        } else {
            binding.registerUserText.visibility = GONE
        }
    }

    /**
     * Restores the form before showing the message so the user can try again.
     */
    override fun onLoginError(errorMessage: String) {
        Logger.channel.debug("NativeAuth -> onLoginError: $errorMessage")
        setLoading(false)
        showMessage(errorMessage)
    }

    override fun onInvalidInput() {
        setLoading(false)
        showMessageRes(R.string.login_invalidinput)
    }

    override fun onLoginSuccess() {
        Logger.channel.debug("NativeAuth -> onLoginSuccess")
        val result = Intent()

        result.putExtra("BUNDLE_ISSUE_ID", clickedIssueId)
        result.putExtra("BUNDLE_NEWSITEM_ID", newsItemId)

        // The ids read from the arguments go back to the caller with result code 3081, and then
        // the activity closes.
        requireActivity().setResult(3081, result)
        requireActivity().finish()
    }

    /**
     * Fills the login_freedays format string with freeDaysAsString and reveals the text, which
     * onViewCreated hides until this callback runs.
     */
    override fun showFreeDays(freeDaysAsString: String) {
        //Setup the freedays count message
        binding.freeDaysText.setText(
            String.format(requireActivity().getString(R.string.login_freedays), freeDaysAsString)
        )
        binding.freeDaysText.visibility = VISIBLE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)

        setHasOptionsMenu(false)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = FragmentLoginBinding.inflate(inflater, container, false)

        // Without arguments, all five fields stay null; keys missing from the bundle also read as
        // null.
        if (arguments != null) {
            clickedIssueId = arguments!!.getString("BUNDLE_ISSUE_ID")
            newsItemId = arguments!!.getString("BUNDLE_NEWSITEM_ID")

            aboResultCode = arguments!!.getString("BUNDLE_ABO_RESULTCODE")
            customerErrorMessage = arguments!!.getString("BUNDLE_ABO_CUSTOMERERRORMESSAGE")
            customerErrorCode = arguments!!.getString("BUNDLE_ABO_CUSTOMERERRORCODE")
        }

        Logger.channel.debug("onCreateView: clickedIssueId=$clickedIssueId, newsItemId=$newsItemId, aboResultCode=$aboResultCode, customerErrorMessage=$customerErrorMessage, customerErrorCode=$customerErrorCode")

        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
        // Pairs with attachView in onViewCreated.
        loginPresenter.detachView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        (requireActivity() as AppCompatActivity).supportActionBar?.title = ""

        loginPresenter.attachView(this)

        //Hide as default, becomes visible with a freedays message
        binding.freeDaysText.visibility = GONE

        binding.forgotPasswordText.setOnClickListener { urlHelper.openUrl(requireActivity(), assetHelper.urlLoginForgotPwd) }
        binding.registerUserText.setOnClickListener { urlHelper.openUrl(requireActivity(), assetHelper.urlLoginRegisterUser) }

        // Loading is set before the coroutine starts, and onLoginSuccess, onLoginError or
        // onInvalidInput ends it. lifecycleScope cancels the call if the fragment is destroyed.
        binding.loginButton.setOnClickListener {
            setLoading(true)
            lifecycleScope.launch {
                loginPresenter.login(binding.usernameInput.text.toString(), binding.passwordInput.text.toString())
            }
        }

        updatePrimaryButtonVisibility()
        updateSecondaryButtonVisibility()

        // Runs after attachView, so the presenter already has this view to report to.
        lifecycleScope.launch {
            loginPresenter.loadInitialState()
        }

        (requireActivity() as NativeAuthActivity).showLoginMessage(customerErrorMessage, aboResultCode)
    }
}
