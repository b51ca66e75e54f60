/*
 * Reads the device's Android ID from secure settings once, on first access, and caches it.
 */
package app.core.util

import android.content.Context
import android.provider.Settings

class DeviceIdProvider(private val context: Context) {
    val androidId: String? by lazy {
        Settings.Secure.getString(context.contentResolver, Settings.Secure.ANDROID_ID)
    }
}
