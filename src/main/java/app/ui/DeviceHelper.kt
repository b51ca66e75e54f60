/*
 * Gathers device facts for the server and statistics. The ids come from preferences or the system,
 * the type is a fixed "ANDROID", and the form factor comes from a resource that can differ by
 * screen configuration. Admin status and the backend id are read from preferences on every call,
 * so they follow the latest stored values.
 */
package app.ui

import android.content.Context
import android.view.accessibility.AccessibilityManager
import app.core.util.DeviceIdProvider
import app.prefs.AppPreferences
import at.apa.pdfwlclient.whitelabel.R

/**
 * What the app tells the server and the statistics about this device: the id the backend gave it
 * at registration ([getDeviceId]), the hardware id it registers with ([deviceUdid]) and its type.
 */
class DeviceHelper(private val context: Context, private val preferencesHelper: AppPreferences) {

    /** The Android id; empty when the system has none. */
    val deviceUdid: String by lazy { DeviceIdProvider(context).androidId.orEmpty() }

    /** The backend's id for this device; empty before registration. */
    fun getDeviceId(): String = preferencesHelper.deviceId.orEmpty()

    /**
     * Fixed for every device this code runs on.
     */
    fun getDeviceType(): String = "ANDROID"

    /**
     * The value comes from the resource qualifiers, so it follows the configuration the given
     * context was created with.
     */
    fun isTablet(context: Context): Boolean = context.resources.getBoolean(R.bool.isTablet)

    fun isAdmin(): Boolean = preferencesHelper.getDeviceIsAdmin()

    /** TalkBack (or another touch-exploring screen reader) is on. */
    fun isTalkBackActive(context: Context): Boolean {
        // Both flags must be true. An enabled accessibility service without touch exploration does
        // not count.
        val manager = context.getSystemService(Context.ACCESSIBILITY_SERVICE) as AccessibilityManager
        return manager.isEnabled && manager.isTouchExplorationEnabled
    }
}
