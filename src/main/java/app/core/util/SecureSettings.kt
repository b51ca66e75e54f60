/*
 * Reads the string value stored under a key in Android's secure settings.
 */
package app.core.util

import android.content.ContentResolver
import android.provider.Settings

object SecureSettings {

    fun getSecureString(contentResolver: ContentResolver, key: String): String? =
            Settings.Secure.getString(contentResolver, key)

}
