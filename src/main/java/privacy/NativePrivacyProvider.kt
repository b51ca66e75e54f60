/*
 * Decides whether the native privacy screen should be shown, and as a side effect gives each
 * vendor's logging preference its configured default the first time that vendor is checked.
 * checkPrivacy runs this decision synchronously and passes the result to onSuccess.
 */
package privacy

import android.content.Context
import app.callbacks.ValueCallback
import logging.Logger
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DebugLog
import privacy.base.PrivacyProvider
import privacy.base.PrivacyType

class NativePrivacyProvider(
    private val assetsHelper: AssetSettings,
    private val preferencesHelper: AppPreferences
) : PrivacyProvider() {
    override val type = PrivacyType.Native

    /**
     * Each block applies only while its vendor is active in the asset settings and has no stored
     * preference. It writes the default and overwrites the result with that vendor's show flag, so
     * the last vendor seeded decides the result, not an OR. Example: an early block seeds with
     * show true and a later one with show false, giving false.
     */
    private fun shouldShowNativePrivacyScreen(): Boolean {
        var shouldNativePrivacyScreenBeShown = false
        if (assetsHelper.isPrivacyActiveFirebase && !preferencesHelper.hasSettingsStatisticsFirebaseLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowFirebase
            preferencesHelper.settingsStatisticsFirebaseLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateFirebase
        }
        if (assetsHelper.isPrivacyActiveMapp && !preferencesHelper.hasSettingsStatisticsMappLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowMapp
            preferencesHelper.settingsStatisticsMappLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateMapp
        }
        if (assetsHelper.isPrivacyActiveCxense && !preferencesHelper.hasSettingsStatisticsCxenseLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowCxense
            preferencesHelper.settingsStatisticsCxenseLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateCxense
        }
        if (assetsHelper.isPrivacyActivePiano && !preferencesHelper.hasSettingsStatisticsPianoAnalyticsLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowPiano
            preferencesHelper.settingsStatisticsPianoAnalyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstatePiano
        }
        if (assetsHelper.isPrivacyActiveOewa && !preferencesHelper.hasSettingsStatisticsOewaLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowOewa
            preferencesHelper.settingsStatisticsOewaLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateOewa
        }
        if (assetsHelper.isPrivacyActiveIvw && !preferencesHelper.hasSettingsStatisticsIvwLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowIvw
            preferencesHelper.settingsStatisticsIvwLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateIvw
        }
        if (assetsHelper.isPrivacyActiveMpsAnalytics && !preferencesHelper.hasSettingsMpsAnalyticsLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowMpsAnalytics
            preferencesHelper.settingsMpsAnalyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateMpsAnalytics
        }
        // This check has no active-in-assets condition, so it seeds whenever its preference is
        // missing.
        if (!preferencesHelper.hasSettingsCrashlyticsLoggingEnabled()) {
            shouldNativePrivacyScreenBeShown = assetsHelper.isPrivacyShowCrashlytics
            preferencesHelper.settingsCrashlyticsLoggingEnabled = assetsHelper.isPrivacyDefaultSwitchstateCrashlytics
        }
        // Forces true until PrivacyManager.onPrivacyFragmentShown sets privacyDialogShown; once
        // every relevant preference is stored, the blocks above are skipped and this flag alone
        // decides.
        if (!preferencesHelper.privacyDialogShown) {
            shouldNativePrivacyScreenBeShown = true
        }

        DebugLog.log(
            Logger.tree,
            "Privacy -> $type -> shouldNativePrivacyScreenBeShown: $shouldNativePrivacyScreenBeShown"
        )
        return shouldNativePrivacyScreenBeShown
    }

    override fun checkPrivacy(
        context: Context,
        onSuccess: ValueCallback<Boolean>,
        onError: ValueCallback<Throwable>
    ) {
        // onError is never invoked and context is unused; the result is delivered before
        // checkPrivacy returns.
        onSuccess.invoke(shouldShowNativePrivacyScreen())
    }
}
