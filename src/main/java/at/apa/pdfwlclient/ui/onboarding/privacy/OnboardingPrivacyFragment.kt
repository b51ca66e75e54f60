/*
 * Shows the onboarding privacy screen: a policy text with links, one on/off switch per analytics
 * or crash-reporting service, and a settings panel that can be collapsed or expanded. After
 * injection in onCreate, onViewCreated attaches the fragment as the presenter's view, asks the
 * presenter to load the text and set up each switch, and then wires every switch so that toggles
 * go back to the presenter. The presenter drives the screen through the view methods here: it sets
 * switch states, hides rows and expands or collapses the panel. All view access goes through the
 * binding, which exists only between onCreateView and onDestroyView.
 */
package at.apa.pdfwlclient.ui.onboarding.privacy

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity
import f2.OnboardingPrivacyPresenter
import f2.OnboardingPrivacyView
import logging.Logger as Log
import javax.inject.Inject
import app.ui.binding.OnboardingPrivacyBinding

class OnboardingPrivacyFragment : BaseFragment(), OnboardingPrivacyView {

    companion object {
        /**
         * Every new instance starts with settingsShown false and no binding; the screen gets its
         * content from the presenter once the view exists.
         */
        fun create(): OnboardingPrivacyFragment {
            return OnboardingPrivacyFragment()
        }
    }

    /**
     * Field-injected in onCreate; because it is lateinit, reading it before component.inject has
     * run throws UninitializedPropertyAccessException.
     */
    @Inject
    lateinit var mOnboardingPrivacyPresenter: OnboardingPrivacyPresenter

    private var _binding: OnboardingPrivacyBinding? = null
    /**
     * Non-null accessor for _binding; it throws NullPointerException if used before onCreateView
     * or after onDestroyView, including in callbacks that arrive after the view is gone.
     */
    private val binding get() = _binding!!

    /**
     * Holds the last value passed to showSettingsPanel, even when no activity was attached, so
     * isSettingsShown reports the requested state rather than what is on screen.
     */
    private var settingsShown = false
    val isSettingsShown: Boolean
        get() = settingsShown

    /**
     * If the presenter answers through the set...SwitchState methods, each isChecked value that
     * actually changes fires the listener installed in onViewCreated, so the matching
     * on...SwitchChanged call runs as well.
     */
    fun refreshState() {
        mOnboardingPrivacyPresenter.refreshSwitchStates()
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This must run before onViewCreated, which is the first place the injected presenter is
        // used.
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding =
            OnboardingPrivacyBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attaching comes first so that the load and init calls below have a view to report back
        // to.
        mOnboardingPrivacyPresenter.attachView(this)
        mOnboardingPrivacyPresenter.loadPolicyText()
        mOnboardingPrivacyPresenter.initCrashlyticsSwitch()
        mOnboardingPrivacyPresenter.initFirebaseSwitch()
        mOnboardingPrivacyPresenter.initMappSwitch()
        mOnboardingPrivacyPresenter.initCXenseSwitch()
        mOnboardingPrivacyPresenter.initPianoAnalyticsSwitch()
        mOnboardingPrivacyPresenter.initOewaSwitch()
        mOnboardingPrivacyPresenter.initMpsAnalyticsSwitch()
        // The listeners are installed after the init calls, so switch states the presenter sets
        // synchronously during init are not passed back as changes. Any later isChecked change,
        // from a tap or from a setter below, does reach the presenter. For example,
        // setMappSwitchState(true) on an unchecked switch after this point calls
        // onMappSwitchChanged(true).
        binding.mappSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onMappSwitchChanged(
                isChecked
            )
        }
        binding.cxenseSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onCXenseSwitchChanged(
                isChecked
            )
        }
        binding.pianoSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onPianoAnalyticsSwitchChanged(
                isChecked
            )
        }
        binding.firebaseSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onFirebaseSwitchChanged(
                isChecked
            )
        }
        binding.oewaSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onOewaSwitchChanged(
                isChecked
            )
        }
        binding.crashlyticsSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onCrashlyticsSwitchChanged(
                isChecked
            )
        }
        binding.mpsAnalyticsSwitch.setOnCheckedChangeListener { _: CompoundButton, isChecked: Boolean ->
            mOnboardingPrivacyPresenter.onMpsAnalyticsSwitchChanged(
                isChecked
            )
        }
    }

    override fun setPolicyText(spannableString: SpannableString) {
        with(binding.policyText) {
            text = spannableString
            // Without LinkMovementMethod, the clickable spans in the text are drawn but do not
            // respond to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Swaps between the collapsed and expanded views and mirrors the state on the activity's
     * settings button; with no activity attached, only the flag changes.
     */
    override fun showSettingsPanel(showSettings: Boolean) {
        settingsShown = showSettings
        if (activity != null) {
            (activity as OnboardingActivity?)!!.setSettingsButtonText(settingsShown)
            if (settingsShown) {
                binding.settingsCollapsedView.visibility = View.GONE
                binding.settingsExpandedView.visibility = View.VISIBLE

                // nudge the scroll view up and back down by one pixel
                Handler(Looper.getMainLooper()).postDelayed({
                    // This runs 5 ms later on the main thread, after the visibility change has
                    // been applied; the two steps leave the offset where it was unless one of them
                    // is clamped.
                    binding.scrollView.scrollBy(0, -1)
                    binding.scrollView.scrollBy(0, 1)
                }, 5L)
            } else {
                binding.settingsCollapsedView.visibility = View.VISIBLE
                binding.settingsExpandedView.visibility = View.GONE
            }
        }
    }

    override fun setFirebaseSwitchState(isActive: Boolean) {
        Log.log("Onboarding -> setFirebaseSwitchState(isActive=$isActive)")
        // Once onViewCreated has wired the listeners, a value that differs from the current one
        // also triggers onFirebaseSwitchChanged; the other setters below behave the same way.
        binding.firebaseSwitch.isChecked = isActive
    }

    override fun setCrashlyticsSwitchState(isActive: Boolean) {
        Log.log("Onboarding -> setCrashlyticsSwitchState(isActive=$isActive)")
        binding.crashlyticsSwitch.isChecked = isActive
    }

    override fun setMappSwitchState(isActive: Boolean) {
        Log.log("Onboarding -> setMappSwitchState(isActive=$isActive)")
        binding.mappSwitch.isChecked = isActive
    }

    override fun setCXenseSwitchState(isActive: Boolean) {
        Log.log("Onboarding -> setCXenseSwitchState(isActive=$isActive)")
        binding.cxenseSwitch.isChecked = isActive
    }

    override fun setPianoAnalyticsSwitchState(isActive: Boolean) {
        Log.log("setPianoAnalyticsSwitchState(isActive=%s)", isActive)
        binding.pianoSwitch.isChecked = isActive
    }

    override fun setOewaSwitchState(isActive: Boolean) {
        Log.log("Onboarding -> setOewaSwitchState(isActive=$isActive)")
        binding.oewaSwitch.isChecked = isActive
    }

    override fun setMpsAnalyticsSwitchState(isActive: Boolean) {
        Log.log("Onboarding -> setMpsAnalyticsSwitchState(isActive=$isActive)")
        binding.mpsAnalyticsSwitch.isChecked = isActive
    }

    override fun hideOewaViews() {
        Log.log("Onboarding -> hideOewaViews()")
        // Each hide method sets both the label row and its switch to GONE, so the layout closes
        // the gap; nothing in this fragment makes them visible again.
        binding.oewaView.visibility = View.GONE
        binding.oewaSwitch.visibility = View.GONE
    }

    override fun hidePianoAnalyticsViews() {
        Log.log("hidePianoAnalyticsViews()")
        binding.pianoView.visibility = View.GONE
        binding.pianoSwitch.visibility = View.GONE
    }

    override fun hideFirebaseViews() {
        Log.log("Onboarding -> hideFirebaseViews()")
        binding.firebaseView.visibility = View.GONE
        binding.firebaseSwitch.visibility = View.GONE
    }

    override fun hideMappViews() {
        Log.log("Onboarding -> hideMappViews()")
        binding.mappView.visibility = View.GONE
        binding.mappSwitch.visibility = View.GONE
    }

    override fun hideCXenseViews() {
        Log.log("Onboarding -> hideCXenseViews()")
        binding.cxenseView.visibility = View.GONE
        binding.cxenseSwitch.visibility = View.GONE
    }

    override fun hideMpsAnalyticsViews() {
        Log.log("Onboarding -> hideMpsAnalyticsViews()")
        binding.mpsAnalyticsView.visibility = View.GONE
        binding.mpsAnalyticsSwitch.visibility = View.GONE
    }

    override fun hideCrashlyticsView() {
        Log.log("Onboarding -> hideCrashlyticsView()")
        binding.crashlyticsView.visibility = View.GONE
        binding.crashlyticsSwitch.visibility = View.GONE
    }
}
