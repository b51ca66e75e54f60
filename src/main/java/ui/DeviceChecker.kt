/*
 * Both checks read only android.os.Build fields and, for root, whether fixed files exist. They
 * keep no state and stop at the first match.
 */
package ui

import android.content.Context
import android.os.Build
import java.io.File

/**
 * The device checks of the start: the app does not run on emulators or rooted devices.
 */
object DeviceChecker {

    /**
     * Any single matching Build value counts; a generic brand counts only when the device name is
     * generic too.
     */
    fun isEmulator(context: Context): Boolean =
        Build.FINGERPRINT.startsWith("generic") || Build.FINGERPRINT.startsWith("unknown") ||
            Build.MODEL.contains("google_sdk") || Build.MODEL.contains("Emulator") || Build.MODEL.contains("Android SDK built for") ||
            Build.MANUFACTURER.contains("Genymotion") || Build.HARDWARE == "goldfish" || Build.HARDWARE == "ranchu" ||
            (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic")) || Build.PRODUCT.startsWith("sdk")

    /**
     * Test-keys builds and an su binary on one of the usual paths count as rooted.
     */
    fun isRooted(context: Context): Boolean =
        Build.TAGS?.contains("test-keys") == true ||
            listOf("/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/app/Superuser.apk", "/data/local/xbin/su", "/data/local/bin/su")
                .any { File(it).exists() }
}
