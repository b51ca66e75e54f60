/*
 * Each vendor has a pair of calls, one to set its switch and one to hide its row, and the
 * presenter makes exactly one of the two per vendor when it sets up that switch.
 */
package f2

import android.text.SpannableString

/** The onboarding's consent page as its presenter sees it: the policy text and one switch per vendor. */
interface OnboardingPrivacyView {
    fun setPolicyText(spannableString: SpannableString)
    fun showSettingsPanel(showSettings: Boolean)
    fun setCrashlyticsSwitchState(isActive: Boolean)
    fun setFirebaseSwitchState(isActive: Boolean)
    fun setMappSwitchState(isActive: Boolean)
    fun setCXenseSwitchState(isActive: Boolean)
    fun setPianoAnalyticsSwitchState(isActive: Boolean)
    fun setOewaSwitchState(isActive: Boolean)
    fun setMpsAnalyticsSwitchState(isActive: Boolean)
    fun hideCrashlyticsView()
    fun hideFirebaseViews()
    fun hideMappViews()
    fun hideCXenseViews()
    fun hidePianoAnalyticsViews()
    fun hideOewaViews()
    fun hideMpsAnalyticsViews()
}
