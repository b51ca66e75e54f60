package at.apa.pdfwlclient

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.Intent
import android.content.pm.PackageInfo
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.whitelabel.R
import backend.BackendServer
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowWebView
import java.io.File
import java.time.Duration

/**
 * The start (README): the backend stand-in on this machine and the app against it. Robolectric is
 * the host: a device as a real one is (Play services, a WebView package, mounted storage, Wi-Fi),
 * the launcher activity of the manifest in the app's own Application, and a user who allows what
 * the app asks for and accepts the consent screen. It follows the app from screen to screen until
 * the main screen, prints each screen and saves a picture of it under target/start/.
 *
 * Run: mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [AppStart.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppStart {

    /** The device's Play services: installed and up to date. */
    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }

    companion object {
        @JvmStatic
        @BeforeClass
        fun startBackend() {
            val port = BackendServer(File("stubs/backend/data"), log = true).start(0)
            System.setProperty("BASE_URL", "http://127.0.0.1:$port")
            println("Backend stand-in on http://127.0.0.1:$port")
        }
    }

    private val application: Application = RuntimeEnvironment.getApplication()
    private val screens = mutableListOf<ActivityController<out Activity>>()
    private val answered = mutableSetOf<Any>()

    @Test
    fun start() {
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setBrand("google")
        ShadowBuild.setModel("Pixel 8")
        ShadowBuild.setDevice("shiba")
        ShadowBuild.setProduct("shiba")
        ShadowBuild.setHardware("shiba")
        ShadowBuild.setFingerprint("google/shiba/shiba:15/AP4A.250105.002/12701944:user/release-keys")
        ShadowBuild.setTags("release-keys")
        ShadowBuild.setType("user")
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "131.0.6778.135" })

        // The launcher's own window stays under the system's splash screen while the app starts.
        launch(application.packageManager.getLaunchIntentForPackage(application.packageName)!!, shown = false)
        connectWifi()
        var settled = 0
        while (screens.size < 10 && settled < if (onMainScreen()) 60 else 300) {
            idle()
            val next = shadowOf(application).nextStartedActivity
            val top = screens.last().get()
            when {
                next?.component == null && next != null -> println("Opens outside the app: $next")
                next != null -> { show(top); launch(next); settled = 0 }
                answerPermissionRequest(top) -> settled = 0
                acceptConsent(top) -> settled = 0
                else -> settled++
            }
        }
        show(screens.last().get())
        check(onMainScreen()) { "The start did not reach the main screen" }
    }

    private fun onMainScreen() = screens.last().get().javaClass.simpleName == "MainActivity"

    /** The next screen comes up over the last one, which stops (and goes, if it finished). */
    private fun launch(intent: Intent, shown: Boolean = true) {
        val previous = screens.lastOrNull()?.pause()
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume()
        if (shown) screen.visible().windowFocusChanged(true).topActivityResumed(true)
        screens += screen
        previous?.stop()?.let { if (it.get().isFinishing) it.destroy() }
    }

    /** Wi-Fi comes up: the callbacks the app registered hear of it. */
    private fun connectWifi() {
        val connectivity = application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        val network = ShadowNetwork.newInstance(1)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /** The user accepts the consent screen, once. */
    private fun acceptConsent(activity: Activity): Boolean {
        val accept = activity.findViewById<View>(R.id.privacy_acceptall)?.takeIf { it.isShown && answered.add(activity) } ?: return false
        show(activity)
        accept.performClick()
        return true
    }

    /** The user allows what the screen asks for. */
    private fun answerPermissionRequest(activity: Activity): Boolean {
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { answered.add(it) } ?: return false
        shadowOf(application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return true
    }

    /** Lets the app work: the main thread runs what is due, the app's own threads their part. */
    private fun idle() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        Thread.sleep(50)
    }

    /** Prints the screen (its texts and an open dialog's) and saves its picture. */
    private fun show(activity: Activity) {
        val name = "%02d-%s".format(screens.indexOfFirst { it.get() === activity } + 1, activity.javaClass.simpleName)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Screen $name: " + texts(activity.window.decorView).joinToString(" | "))
        dialog?.window?.decorView?.let { println("  dialog: " + texts(it).joinToString(" | ")) }
        val root = activity.window.decorView
        if (root.width == 0) {
            val metrics = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start/$name.png").apply { parentFile?.mkdirs() }
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("  picture: ${file.path}")
    }

    private fun texts(view: View): List<String> = when {
        view.visibility != View.VISIBLE -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.replace(Regex("\\s+"), " ")?.trim()?.takeIf { it.isNotEmpty() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
