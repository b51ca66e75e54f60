/*
 * Drives the onboarding consent page through OnboardingPrivacyView. loadPolicyText fills in the
 * policy text and keeps the settings panel closed. Each init method either shows a vendor's stored
 * choice from AppPreferences or hides its row, judged by the branding flags in AssetSettings. Each
 * switch change goes straight to PrivacyManager as a single vendor state. refreshSwitchStates
 * turns every vendor on, then runs all the init methods again.
 */
package f2

import android.content.Context
import android.text.SpannableString
import androidx.core.text.HtmlCompat
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.whitelabel.R
import privacy.PrivacyManager
import privacy.base.VendorState
import privacy.base.VendorType

/**
 * The onboarding's consent page: a vendor's switch shows its stored choice when the branding
 * shows the vendor (and has it active), else it is hidden; each change is applied at once through
 * PrivacyManager, and "accept all" turns every shown vendor on.
 */
class OnboardingPrivacyPresenter(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val privacyManager: PrivacyManager
) : BasePresenter<OnboardingPrivacyView>() {

    fun loadPolicyText() {
        // The privacy_text resource is read as HTML, and legacy mode separates block elements with
        // blank lines.
        val text = HtmlCompat.fromHtml(context.getString(R.string.privacy_text), HtmlCompat.FROM_HTML_MODE_LEGACY)
        view?.setPolicyText(SpannableString(text))
        view?.showSettingsPanel(false)
    }

    /**
     * Crashlytics depends on its show flag alone, while every other vendor also needs its active
     * flag; e.g. Firebase with active on and show off stays hidden.
     */
    fun initCrashlyticsSwitch() = if (assetsHelper.isPrivacyShowCrashlytics)
        view?.setCrashlyticsSwitchState(preferencesHelper.settingsCrashlyticsLoggingEnabled) else view?.hideCrashlyticsView()

    fun initFirebaseSwitch() = if (assetsHelper.isPrivacyActiveFirebase && assetsHelper.isPrivacyShowFirebase)
        view?.setFirebaseSwitchState(preferencesHelper.settingsStatisticsFirebaseLoggingEnabled) else view?.hideFirebaseViews()

    fun initMappSwitch() = if (assetsHelper.isPrivacyActiveMapp && assetsHelper.isPrivacyShowMapp)
        view?.setMappSwitchState(preferencesHelper.settingsStatisticsMappLoggingEnabled) else view?.hideMappViews()

    fun initCXenseSwitch() = if (assetsHelper.isPrivacyActiveCxense && assetsHelper.isPrivacyShowCxense)
        view?.setCXenseSwitchState(preferencesHelper.settingsStatisticsCxenseLoggingEnabled) else view?.hideCXenseViews()

    fun initPianoAnalyticsSwitch() = if (assetsHelper.isPrivacyActivePiano && assetsHelper.isPrivacyShowPiano)
        view?.setPianoAnalyticsSwitchState(preferencesHelper.settingsStatisticsPianoAnalyticsLoggingEnabled) else view?.hidePianoAnalyticsViews()

    fun initOewaSwitch() = if (assetsHelper.isPrivacyActiveOewa && assetsHelper.isPrivacyShowOewa)
        view?.setOewaSwitchState(preferencesHelper.settingsStatisticsOewaLoggingEnabled) else view?.hideOewaViews()

    fun initMpsAnalyticsSwitch() = if (assetsHelper.isPrivacyActiveMpsAnalytics && assetsHelper.isPrivacyShowMpsAnalytics)
        view?.setMpsAnalyticsSwitchState(preferencesHelper.settingsMpsAnalyticsLoggingEnabled) else view?.hideMpsAnalyticsViews()

    /**
     * Each change sends a one-element list to PrivacyManager that names only that vendor.
     */
    fun onCrashlyticsSwitchChanged(enabled: Boolean) = apply(VendorType.Crashlytics, enabled)
    fun onFirebaseSwitchChanged(enabled: Boolean) = apply(VendorType.Firebase, enabled)
    fun onMappSwitchChanged(enabled: Boolean) = apply(VendorType.Mapp, enabled)
    fun onCXenseSwitchChanged(enabled: Boolean) = apply(VendorType.Cxense, enabled)
    fun onPianoAnalyticsSwitchChanged(enabled: Boolean) = apply(VendorType.PianoAnalytics, enabled)
    fun onOewaSwitchChanged(enabled: Boolean) = apply(VendorType.Oewa, enabled)
    fun onMpsAnalyticsSwitchChanged(enabled: Boolean) = apply(VendorType.MpsAnalytics, enabled)

    /** "Accept all": every vendor on, and the shown switches with them. */
    fun refreshSwitchStates() {
        // Every VendorType is set on, hidden vendors included, because the list comes from all
        // enum entries rather than from the shown switches.
        privacyManager.applyVendorStates(VendorType.entries.map { VendorState(it, true) })
        // Running the init methods again reads each shown switch's preference anew and keeps
        // hidden rows hidden.
        initCrashlyticsSwitch()
        initFirebaseSwitch()
        initMappSwitch()
        initCXenseSwitch()
        initPianoAnalyticsSwitch()
        initOewaSwitch()
        initMpsAnalyticsSwitch()
    }

    /**
     * Wraps one vendor's choice in a VendorState and passes it on through the same PrivacyManager
     * call that refreshSwitchStates uses for all vendors.
     */
    private fun apply(type: VendorType, enabled: Boolean) = privacyManager.applyVendorStates(listOf(VendorState(type, enabled)))
}
