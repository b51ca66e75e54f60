/*
 * Applies a user's consent choices per vendor: each choice is stored in AppPreferences and
 * reported to StatsManager under a fixed permission key, and most vendors are skipped unless their
 * asset setting marks them active. initialize picks a consent provider, either from
 * PrivacyScreenFactory or from the native framework, and runs its check, whose answer reaches the
 * caller's callbacks. onPrivacyFragmentShown records that the dialog was shown and starts the
 * statistics frameworks.
 */
package privacy

import android.content.Context
import app.cmp.NativeCmpFramework
import app.callbacks.ValueCallback
import app.di.PrivacyScreenFactory
import logging.Logger
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.stats.StatsManager
import app.ui.CrashlyticsController
import app.ui.DebugLog
import privacy.base.PrivacyProvider
import privacy.base.VendorState
import privacy.base.VendorType

@javax.inject.Singleton
class PrivacyManager(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val statsManager: StatsManager,
    private val firebaseUtil: CrashlyticsController,
    private val loginHelper: LoginHelper,
    private val nativeCmpFramework: NativeCmpFramework
) {
    /**
     * Set by initialize to the chosen provider, or to null when neither source supplies one.
     */
    private var nativeProvider: PrivacyProvider? = null

    /**
     * The vendor appliers guarded like this one are silent no-ops when the vendor is inactive in
     * assets, so neither the preference nor the permission changes.
     */
    private fun applyCxenseStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActiveCxense) {
            Logger.tree.info("Privacy -> changeCXenseStatus(enable=$enabled)")
            preferencesHelper.settingsStatisticsCxenseLoggingEnabled = enabled
            statsManager.updatePermission("statistics_cxense_enabled", enabled)
        }
    }

    /**
     * Unlike the guarded appliers, this one always runs, and it stores the preference before
     * asking firebaseUtil to update collection.
     */
    private fun applyCrashlyticsStatus(enabled: Boolean) {
        Logger.tree.info("Privacy -> changeCrashlyticsStatus(enable=$enabled)")
        preferencesHelper.settingsCrashlyticsLoggingEnabled = enabled
        firebaseUtil.updateCrashlyticsCollection()
        statsManager.updatePermission("crashlytics_enabled", enabled)
    }

    private fun applyFirebaseStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActiveFirebase) {
            Logger.tree.info("Privacy -> changeFirebaseStatus(enable=$enabled)")
            preferencesHelper.settingsStatisticsFirebaseLoggingEnabled = enabled
            statsManager.updatePermission("statistics_firebase_enabled", enabled)
        }
    }

    /**
     * Only logs; no preference or permission is touched for this vendor type.
     */
    private fun applyGoogleAdsStatus(enabled: Boolean) {
        Logger.tree.info("Privacy -> changeGoogleAdsStatus(enable=$enabled)")
    }

    private fun applyIvwStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActiveIvw) {
            Logger.tree.info("Privacy -> changeIvwStatus(enable=$enabled)")
            preferencesHelper.settingsStatisticsIvwLoggingEnabled = enabled
            statsManager.updatePermission("statistics_ivw_enabled", enabled)
        }
    }

    private fun applyMappStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActiveMapp) {
            Logger.tree.info("Privacy -> changeMappStatus(enable=$enabled)")
            preferencesHelper.settingsStatisticsMappLoggingEnabled = enabled
            statsManager.updatePermission("statistics_mapp_enabled", enabled)
        }
    }

    private fun applyMpsAnalyticsStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActiveMpsAnalytics) {
            Logger.tree.info("Privacy -> changeMpsAnalyticsStatus(enable=$enabled)")
            preferencesHelper.settingsMpsAnalyticsLoggingEnabled = enabled
            statsManager.updatePermission("statistics_mpsanalytics_enabled", enabled)
        }
    }

    private fun applyOewaStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActiveOewa) {
            Logger.tree.info("Privacy -> changeOewaStatus(enable=$enabled)")
            preferencesHelper.settingsStatisticsOewaLoggingEnabled = enabled
            statsManager.updatePermission("statistics_oewa_enabled", enabled)
        }
    }

    private fun applyPianoAnalyticsStatus(enabled: Boolean) {
        if (assetsHelper.isPrivacyActivePiano) {
            Logger.tree.info("Privacy -> changePianoAnalyticsStatus(enable=$enabled)")
            preferencesHelper.settingsStatisticsPianoAnalyticsLoggingEnabled = enabled
            statsManager.updatePermission("statistics_pianoanalytics_enabled", enabled)
        }
    }

    /**
     * States are applied in list order, so for a duplicated type the last entry's value is what
     * ends up stored, although each entry still reports its own permission update. An empty list
     * changes nothing.
     */
    fun applyVendorStates(vendorStates: List<VendorState>) {
        vendorStates.forEach {
            when (it.type) {
                VendorType.Crashlytics -> applyCrashlyticsStatus(it.enabled)
                VendorType.Cxense -> applyCxenseStatus(it.enabled)
                VendorType.Firebase -> applyFirebaseStatus(it.enabled)
                VendorType.GoogleAds -> applyGoogleAdsStatus(it.enabled)
                VendorType.Mapp -> applyMappStatus(it.enabled)
                VendorType.MpsAnalytics -> applyMpsAnalyticsStatus(it.enabled)
                VendorType.Oewa -> applyOewaStatus(it.enabled)
                VendorType.Ivw -> applyIvwStatus(it.enabled)
                VendorType.PianoAnalytics -> applyPianoAnalyticsStatus(it.enabled)
            }
        }
    }

    fun initialize(
        application: Context,
        onSuccessfulInitialization: ValueCallback<Boolean>,
        onErrorDuringInitialization: ValueCallback<Throwable>
    ) {
        Logger.tree.info("PrivacyManager -> CMP -> initialize")

        // The factory result wins; only when it returns null is the native framework's instance
        // used, cast to PrivacyProvider.
        val instance = PrivacyScreenFactory.createConsentDialog(application)
            ?: nativeCmpFramework.get() as PrivacyProvider?

        nativeProvider = instance
        // With no provider, neither callback fires, so callers should not expect one of them on
        // every call.
        instance?.checkPrivacy(application, onSuccessfulInitialization, onErrorDuringInitialization)
    }

    /**
     * The context parameter shadows the class field. Setting privacyDialogShown first stops
     * NativePrivacyProvider from forcing the screen on its next check; after that the statistics
     * frameworks and user properties are initialized.
     */
    fun onPrivacyFragmentShown(context: Context) {
        DebugLog.log(
            Logger.tree,
            "Privacy ->  onPrivacyFragmentShown"
        )
        preferencesHelper.privacyDialogShown = true
        statsManager.initFrameworks()
        statsManager.initUserProperties(context, loginHelper)
    }
}
