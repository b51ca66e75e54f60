/*
 * Shows the privacy policy text and a panel of per-vendor consent switches, then turns the switch
 * states into a vendor list for PrivacyManager. In onViewCreated it attaches itself to the
 * presenter as a PrivacyView and asks it to load the privacy state. It then seeds each switch from
 * stored preferences and makes it visible according to asset flags or openedFromSettings. Both
 * buttons end in saveAndContinue, which applies the states, notifies the manager and asks the host
 * PrivacyActivity to navigate. The binding is only valid between onCreateView and onDestroyView.
 */
package at.apa.pdfwlclient.ui.privacy

import logging.Logger
import android.os.Bundle
import android.text.SpannableString
import android.text.method.LinkMovementMethod
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DebugLog
import app.ui.binding.PrivacyFragmentBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import presenter.PrivacyPresenter
import presenter.PrivacyView
import vendor.VendorListHelper
import privacy.base.VendorState
import privacy.base.VendorType
import javax.inject.Inject
import privacy.PrivacyManager

class PrivacyFragment : BaseFragment(), PrivacyView {

    @Inject
    lateinit var privacyPresenter: PrivacyPresenter

    /**
     * Supplies the per-vendor isPrivacyActive and isPrivacyShow flags that decide whether a switch
     * is seeded and shown.
     */
    @Inject
    lateinit var assetsHelper: AssetSettings

    @Inject
    lateinit var privacyManager: PrivacyManager

    /**
     * Supplies the stored enabled states used as each switch's initial checked value.
     */
    @Inject
    lateinit var preferencesHelper: AppPreferences

    private var _binding: PrivacyFragmentBinding? = null
    /**
     * Throws if read while _binding is null, such as after onDestroyView, so only touch it while
     * the view exists.
     */
    private val binding get() = _binding!!

    /**
     * Set by setSettingsVisible. It decides whether the settings button opens the switch panel or
     * saves.
     */
    private var settingsVisible: Boolean = false
    /**
     * Overwritten from the arguments in onCreateView. That runs before onViewCreated, where the
     * bind methods read this flag.
     */
    private var openedFromSettings: Boolean = false

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens in onCreate so that every injected field is ready before onViewCreated
        // uses it.
        component.inject(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?,
    ): View? {
        _binding = PrivacyFragmentBinding.inflate(inflater, container, false)

        // check arguments bundle for option to go back from settings
        arguments?.run {
            // getBoolean yields false if the key is missing; with no arguments at all, the field
            // keeps false.
            openedFromSettings = getBoolean(BUNDLE_OPENED_FROM_SETTINGS)
        }

        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The fragment can outlive its view, so the binding is dropped to stop it holding the
        // destroyed view hierarchy.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The view is attached before the load request, so the presenter has a view to call back
        // into.
        privacyPresenter.attachView(this)
        privacyPresenter.loadPrivacyState()

        // Each bind call touches only its own switch and label, so their order does not matter.
        bindCrashlyticsSwitch()
        bindFirebaseSwitch()
        bindMappSwitch()
        bindCxenseSwitch()
        bindPianoAnalyticsSwitch()
        bindOewaSwitch()
        bindIvwSwitch()
        bindMpsAnalyticsSwitch()

        binding.privacyAcceptAllButton.setOnClickListener {
            onAcceptAllClicked(it)
        }

        binding.privacySettingsButton.setOnClickListener {
            onPrivacySettingsClicked(it)
        }
    }

    /**
     * Swaps the policy text for the switch panel and relabels the button to "save". The stored
     * flag makes the next button click save instead of opening the panel again.
     */
    override fun setSettingsVisible(visible: Boolean) {
        settingsVisible = visible
        if (visible) {
            binding.privacyContentContainer.visibility = View.GONE
            binding.privacyCheckboxes.visibility = View.VISIBLE
            binding.privacySettingsButton.text = getString(R.string.privacy_save_button)
        } else {
            binding.privacyContentContainer.visibility = View.VISIBLE
            binding.privacyCheckboxes.visibility = View.GONE
            binding.privacySettingsButton.text = getString(R.string.privacy_settings_button)
        }
    }

    override fun showPolicyText(spannableString: SpannableString) {
        binding.privacyContent.run {
            text = spannableString
            // Without LinkMovementMethod, link spans in the text would not react to taps.
            movementMethod = LinkMovementMethod.getInstance()
        }
    }

    /**
     * Checks all eight switches, including any a bind method left hidden or unseeded because its
     * active flag was false. As a result, getVendorListBySwitchState adds every vendor type.
     */
    private fun onAcceptAllClicked(view: View) {
        DebugLog.log(Logger, "Privacy -> $TAG ->  acceptAll Button click")

        // enable every switch, then save
        setCrashlyticsSwitchState(true)
        setCXenseSwitchState(true)
        setFirebaseSwitchState(true)
        setMappSwitchState(true)
        setMpsAnalyticsSwitchState(true)
        setOewaSwitchState(true)
        setIvwSwitchState(true)
        setPianoAnalyticsSwitchState(true)
        saveAndContinue()
    }

    /**
     * Two-step flow: the first click only reveals the switch panel; a click while the panel is
     * visible saves.
     */
    private fun onPrivacySettingsClicked(view: View) {
        DebugLog.log(Logger, "Privacy -> $TAG ->  privacySettings Button click")

        // if opened and ready to save/close, let this second click handle the actual save of states
        if (settingsVisible) {
            DebugLog.log(Logger, "Privacy -> $TAG ->  privacySettings Button click with settingsVisible=true -> Save Settings!")
            saveAndContinue()
        } else {
            setSettingsVisible(true)
        }
    }

    private fun saveAndContinue() {
        // Order matters: vendor states are applied before the manager is told the screen was
        // shown, and navigation comes last.
        privacyManager.applyVendorStates(getVendorListBySwitchState())
        privacyManager.onPrivacyFragmentShown(requireActivity())
        (requireActivity() as PrivacyActivity).navigateToMain()
    }

    /**
     * Starts from VendorListHelper.createVendorList(this) and adds one entry, marked true, for
     * each checked switch. Unchecked switches add nothing. For example, with only the Oewa and Ivw
     * switches checked, exactly two addVendor calls are made.
     */
    private fun getVendorListBySwitchState(): MutableList<VendorState> {
        val vendorList = VendorListHelper.createVendorList(this)

        if (binding.privacyCxenseSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.Cxense, true)
        }
        if (binding.privacyCrashlyticsSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.Crashlytics, true)
        }
        if (binding.privacyFirebaseSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.Firebase, true)
        }
        if (binding.privacyMappSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.Mapp, true)
        }
        if (binding.privacyMpsAnalyticsSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.MpsAnalytics, true)
        }
        if (binding.privacyOewaSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.Oewa, true)
        }
        if (binding.privacyIvwSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.Ivw, true)
        }
        if (binding.privacyPianoSwitch.isChecked) {
            VendorListHelper.addVendor(vendorList, VendorType.PianoAnalytics, true)
        }

        DebugLog.log(Logger, "Privacy -> $TAG -> getVendorListBySwitchState: $vendorList")
        return vendorList
    }

    /**
     * Unlike the other bind methods, this one has no active-flag check, so this switch is always
     * seeded from preferences. None of the bind methods ever sets a view back to hidden; they only
     * make it visible.
     */
    private fun bindCrashlyticsSwitch() {
        setCrashlyticsSwitchState(preferencesHelper.settingsCrashlyticsLoggingEnabled)
        if (assetsHelper.isPrivacyShowCrashlytics || openedFromSettings) {
            binding.privacyCrashLabel.visibility = View.VISIBLE
            binding.privacyCrashlyticsSwitch.visibility = View.VISIBLE
        }
    }

    /**
     * If the active flag is false, the switch keeps its layout default and is left untouched. If
     * it is true, the switch is seeded, and shown when the show flag or openedFromSettings is
     * true. For example, active=true, show=false and opened from settings means seeded and shown.
     */
    private fun bindFirebaseSwitch() {
        if (assetsHelper.isPrivacyActiveFirebase) {
            setFirebaseSwitchState(preferencesHelper.settingsStatisticsFirebaseLoggingEnabled)
            if (assetsHelper.isPrivacyShowFirebase || openedFromSettings) {
                binding.privacyFirebaseLabel.visibility = View.VISIBLE
                binding.privacyFirebaseSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun bindMappSwitch() {
        if (assetsHelper.isPrivacyActiveMapp) {
            setMappSwitchState(preferencesHelper.settingsStatisticsMappLoggingEnabled)
            if (assetsHelper.isPrivacyShowMapp || openedFromSettings) {
                binding.privacyMappLabel.visibility = View.VISIBLE
                binding.privacyMappSwitch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same active/show pattern as bindFirebaseSwitch. A switch that is active but not shown is
     * still seeded, so its hidden state still counts when saving.
     */
    private fun bindCxenseSwitch() {
        if (assetsHelper.isPrivacyActiveCxense) {
            setCXenseSwitchState(preferencesHelper.settingsStatisticsCxenseLoggingEnabled)
            if (assetsHelper.isPrivacyShowCxense || openedFromSettings) {
                binding.privacyCxenseLabel.visibility = View.VISIBLE
                binding.privacyCxenseSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun bindPianoAnalyticsSwitch() {
        if (assetsHelper.isPrivacyActivePiano) {
            setPianoAnalyticsSwitchState(preferencesHelper.settingsStatisticsPianoAnalyticsLoggingEnabled)
            if (assetsHelper.isPrivacyShowPiano || openedFromSettings) {
                binding.privacyPianoLabel.visibility = View.VISIBLE
                binding.privacyPianoSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun bindOewaSwitch() {
        if (assetsHelper.isPrivacyActiveOewa) {
            setOewaSwitchState(preferencesHelper.settingsStatisticsOewaLoggingEnabled)
            if (assetsHelper.isPrivacyShowOewa || openedFromSettings) {
                binding.privacyOewaLabel.visibility = View.VISIBLE
                binding.privacyOewaSwitch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Same active/show pattern as bindFirebaseSwitch.
     */
    private fun bindIvwSwitch() {
        if (assetsHelper.isPrivacyActiveIvw) {
            setIvwSwitchState(preferencesHelper.settingsStatisticsIvwLoggingEnabled)
            if (assetsHelper.isPrivacyShowIvw || openedFromSettings) {
                binding.privacyIvwLabel.visibility = View.VISIBLE
                binding.privacyIvwSwitch.visibility = View.VISIBLE
            }
        }
    }

    private fun bindMpsAnalyticsSwitch() {
        if (assetsHelper.isPrivacyActiveMpsAnalytics) {
            setMpsAnalyticsSwitchState(preferencesHelper.settingsMpsAnalyticsLoggingEnabled)
            if (assetsHelper.isPrivacyShowMpsAnalytics || openedFromSettings) {
                binding.privacyMpsAnalyticsLabel.visibility = View.VISIBLE
                binding.privacyMpsAnalyticsSwitch.visibility = View.VISIBLE
            }
        }
    }

    /**
     * The setters log and then set the checked state. Both the bind methods and onAcceptAllClicked
     * use them, so every programmatic change to a switch goes through here.
     */
    private fun setCrashlyticsSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setCrashlyticsSwitchState(isActive=$isActive)")
        binding.privacyCrashlyticsSwitch.isChecked = isActive
    }

    private fun setFirebaseSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setFirebaseSwitchState(isActive=$isActive)")
        binding.privacyFirebaseSwitch.isChecked = isActive
    }

    private fun setMappSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setMappSwitchState(isActive=$isActive)")
        binding.privacyMappSwitch.isChecked = isActive
    }

    private fun setCXenseSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setCXenseSwitchState(isActive=$isActive)")
        binding.privacyCxenseSwitch.isChecked = isActive
    }

    private fun setPianoAnalyticsSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setPianoAnalyticsSwitchState(isActive=%s)", isActive)
        binding.privacyPianoSwitch.isChecked = isActive
    }

    private fun setOewaSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setOewaSwitchState(isActive=$isActive)")
        binding.privacyOewaSwitch.isChecked = isActive
    }

    private fun setIvwSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setIvwSwitchState(isActive=$isActive)")
        binding.privacyIvwSwitch.isChecked = isActive
    }

    private fun setMpsAnalyticsSwitchState(isActive: Boolean) {
        DebugLog.log(Logger, "Privacy -> $TAG -> setMpsAnalyticsSwitchState(isActive=$isActive)")
        binding.privacyMpsAnalyticsSwitch.isChecked = isActive
    }

    companion object {
        private val TAG = PrivacyFragment::class.java.simpleName

        private const val BUNDLE_OPENED_FROM_SETTINGS = "BUNDLE_OPENED_FROM_SETTINGS"

        /**
         * PrivacyActivity uses this as the fragment's transaction tag.
         */
        fun getLogTag(): String = TAG

        /**
         * to create instance of class
         * @param openedFromSettings set to true if opened from inside the settings (privacy is launched from there)
         */
        fun newInstance(openedFromSettings: Boolean): PrivacyFragment {
            val fragment = PrivacyFragment()
            val bundle = Bundle()
            bundle.putBoolean(BUNDLE_OPENED_FROM_SETTINGS, openedFromSettings)
            fragment.arguments = bundle
            return fragment
        }
    }

}
