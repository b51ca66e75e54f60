/*
 * Checks the values that AssetSettings and AppPreferences give on a fresh Robolectric Application.
 * For AssetSettings these are the shipped settings, read with and without the BASE_URL system
 * property. For AppPreferences they are the defaults and the way its setters store values.
 */
package app.prefs

import org.robolectric.RuntimeEnvironment
import android.content.Context
import org.junit.After
import org.junit.Before
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class SettingsDefaultsTest {

    private val context: Context = RuntimeEnvironment.getApplication()

    // other tests leave the override pointing at the backend stand-in
    @Before @After
    fun clearOverride() {
        // clearProperty does nothing when the property isn't set, so running it both before and
        // after each test is harmless.
        System.clearProperty("BASE_URL")
    }

    @Test
    fun assetSettingsReadTheShippedPropertiesAndTheBaseUrlOverride() {
        val settings = AssetSettings(context)
        assertEquals("https://push.example", settings.baseUrl)
        // pingUrl is baseUrl with the device ping path appended.
        assertEquals("https://push.example/device/rest/api/ping", settings.pingUrl)
        assertTrue(settings.isMainNavShowDashboard)
        assertEquals(5, settings.ratingdialogShowAfterNIssues)
        assertNull(settings.getAuthType())

        System.setProperty("BASE_URL", "http://127.0.0.1:8099/")
        // A new AssetSettings reads the property. A base that ends in a slash still gets just one
        // slash before the path.
        assertEquals("http://127.0.0.1:8099/device/rest/api/ping", AssetSettings(context).pingUrl)
    }

    @Test
    fun appPreferencesStartWithTheirDefaults() {
        val preferences = AppPreferences(context)
        assertTrue(preferences.bookmarksSyncEnabledByUser)
        assertEquals(AppPreferences.PreferredReaderType.AlwaysAsk, preferences.preferredReaderType)
        // This tells whether a value was stored, not what the value is: it turns true once false
        // has been stored.
        assertFalse(preferences.hasSettingsCrashlyticsLoggingEnabled())

        preferences.settingsCrashlyticsLoggingEnabled = false
        preferences.aboNumber = "  4711 "
        assertTrue(preferences.hasSettingsCrashlyticsLoggingEnabled())
        // aboNumber comes back trimmed, so the padded 4711 reads as 4711.
        assertEquals("4711", preferences.aboNumber)
    }
}
