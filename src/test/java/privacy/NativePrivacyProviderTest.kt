/*
 * Runs NativeCmpFramework over real AppPreferences and AssetSettings in a plain Robolectric
 * application, and reads its decision through the callback of checkPrivacy. The test shows that
 * consent is asked for on every check until privacyDialogShown is set, and that the first check
 * stores the Crashlytics default from the assets.
 */
package privacy

import app.cmp.NativeCmpFramework
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * The consent decision of the app's own consent framework.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NativePrivacyProviderTest {

    private val context = RuntimeEnvironment.getApplication()
    private val prefs = AppPreferences(context)
    private val assets = AssetSettings(context)

    private fun consentNeeded(): Boolean {
        // The answer is read right after checkPrivacy returns, so the callback must run before the
        // call ends; otherwise answer stays null and the !! throws. The error callback rethrows,
        // so a failure fails the test.
        var answer: Boolean? = null
        NativeCmpFramework(assets, prefs).get().checkPrivacy(context, { answer = it }, { throw it })
        return answer!!
    }

    @Test
    fun firstStartAsksForConsentUntilTheScreenWasShown() {
        assertTrue(consentNeeded())
        // the defaults are stored on the first check
        assertTrue(prefs.hasSettingsCrashlyticsLoggingEnabled())
        assertEquals(assets.isPrivacyDefaultSwitchstateCrashlytics, prefs.settingsCrashlyticsLoggingEnabled)
        // A second check still asks, because storing the defaults does not count as consent; only
        // privacyDialogShown ends the asking.
        assertTrue(consentNeeded())

        prefs.privacyDialogShown = true
        assertEquals(false, consentNeeded())
    }
}
