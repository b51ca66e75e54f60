/*
 * Collects an email and a password during onboarding and passes them to LoginPresenter, which
 * reports back through the LoginView callbacks. onViewCreated attaches the fragment and calls
 * start, and initViews and showFreeDays are the view callbacks that set up the links and the
 * free-days text. login hides the form, tells the hosting OnboardingActivity that a login is
 * running, and launches the presenter call in lifecycleScope. onInvalidInput and onLoginError
 * restore the form, and onLoginSuccess ends onboarding. The free-days and terms links reappear
 * only when their configured URLs are non-empty.
 */
package at.apa.pdfwlclient.ui.onboarding.login

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity
import at.apa.pdfwlclient.whitelabel.R
import app.prefs.AssetSettings
import app.ui.binding.FragmentOnboardingLoginBinding
import timber.log.Timber
import javax.inject.Inject
import kotlinx.coroutines.launch
import login.LoginPresenter
import login.LoginView
import app.ui.NoConnectionConfig
import app.ui.UrlHelper

class OnboardingLoginFragment : BaseFragment(), LoginView {


    @Inject lateinit var onboardingLoginPresenter: LoginPresenter
    @Inject lateinit var assetsHelper: AssetSettings
    @Inject lateinit var urlHelper: UrlHelper

    /**
     * Holds a value only between onCreateView and onDestroyView, so reading binding outside that
     * window throws.
     */
    private var _binding: FragmentOnboardingLoginBinding? = null

    private val binding: FragmentOnboardingLoginBinding
        get() = _binding!!


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The injected presenter and helpers must be set before onViewCreated uses them.
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        _binding = FragmentOnboardingLoginBinding.inflate(inflater, container, false)
        Timber.d("Onboarding -> OnBoardingLoginFragment: View binding created $logTag")
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        onboardingLoginPresenter.attachView(this)
        onboardingLoginPresenter.start()
    }

    override fun initViews() {
        Timber.i("Onboarding -> initViews $logTag")
        // The free-days text starts hidden, and only showFreeDays makes it visible.
        binding.consumedDaysTxt.visibility = View.GONE

        // Both click handlers read their URL from AssetSettings at click time. Whether the links
        // are visible is decided separately by updateFreeDaysVisibility and updateTermsVisibility.
        binding.freeDays.setOnClickListener {
            urlHelper.openUrl(activity, assetsHelper.getUrlPublisherTestAbo())
        }
        binding.terms.setOnClickListener {
            urlHelper.openUrl(activity, assetsHelper.urlTermsAndConditions)
        }
    }

    override fun showFreeDays(freeDaysAsString: String) {
        // The presenter's text is put into the onboarding_login_freedays template with
        // String.format. requireActivity throws if the fragment is detached.
        binding.consumedDaysTxt.text = String.format(requireActivity().getString(R.string.onboarding_login_freedays), freeDaysAsString)
        binding.consumedDaysTxt.visibility = View.VISIBLE
    }

    /**
     * true shows progress and hides the form and both links. false restores the form and shows
     * each link only if its URL is set. Both branches report the state to the activity, and the
     * cast throws if the host is not an OnboardingActivity.
     */
    private fun changeUiWhileLoggingIn(loggingIn: Boolean) {
        Timber.i("Onboarding -> changeUiWhileLoggingIn $logTag")
        if (loggingIn) {
            showProgress()
            binding.preloginContainer.visibility = View.GONE
            binding.freeDays.visibility = View.GONE
            binding.terms.visibility = View.GONE
        } else {
            hideProgress()
            binding.preloginContainer.visibility = View.VISIBLE
            updateFreeDaysVisibility()
            updateTermsVisibility()
        }
        (requireActivity() as OnboardingActivity).setLoggingInState(loggingIn)
    }

    private fun updateFreeDaysVisibility() {
        // An empty test-subscription URL hides the link, so it cannot open an empty address.
        if (assetsHelper.getUrlPublisherTestAbo().isNotEmpty()) {
            binding.freeDays.visibility = View.VISIBLE
        } else {
            binding.freeDays.visibility = View.GONE
        }
    }

    private fun updateTermsVisibility() {
        if (assetsHelper.urlTermsAndConditions.isNotEmpty()) {
            binding.terms.visibility = View.VISIBLE
        } else {
            binding.terms.visibility = View.GONE
        }
    }

    fun login() {
        Timber.i("Onboarding -> login ")
        // The UI switches to the logging-in state before the coroutine starts, so the form is
        // hidden while the request runs.
        changeUiWhileLoggingIn(true)
        lifecycleScope.launch {
            // Email and password are read when the coroutine runs and are sent untrimmed.
            // Validation is not done here, and onInvalidInput is the callback that reports it.
            onboardingLoginPresenter.login(binding.emailTxtInput.text.toString(), binding.passwordTxtInput.text.toString())
        }
    }

    override fun onInvalidInput() {
        changeUiWhileLoggingIn(false)
        showMessageRes(R.string.onboarding_login_invalidinput)
    }

    /**
     * Unlike the error paths, success does not call changeUiWhileLoggingIn(false), because the
     * activity finishes onboarding.
     */
    override fun onLoginSuccess() {
        (requireActivity() as OnboardingActivity).finishOnboarding()
    }

    override fun onLoginError(errorMessage: String) {
        changeUiWhileLoggingIn(false)
        showError(errorMessage)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        Timber.w("Onboarding -> onInternetConnected $logTag")
        // This restores the form and links but does not call hideProgress or change the activity's
        // logging-in state.
        binding.preloginContainer.visibility = View.VISIBLE
        updateFreeDaysVisibility()
        updateTermsVisibility()
        binding.noconnection.noconnection.visibility = View.GONE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        Timber.w("Onboarding -> onNoInternetConnection $logTag")
        // This reuses the AboCodeOffline panel configuration from the subscription-code screen.
        viewUtil.bindNoConnection(NoConnectionConfig.AboCodeOffline, binding.noconnection.noconnection)
        binding.noconnection.noconnection.visibility = View.VISIBLE
        binding.preloginContainer.visibility = View.INVISIBLE
        binding.freeDays.visibility = View.INVISIBLE

    }


    companion object {
        fun newInstance(): OnboardingLoginFragment = OnboardingLoginFragment()
    }

}
