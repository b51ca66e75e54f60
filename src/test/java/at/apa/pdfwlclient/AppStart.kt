/*
 * Drives the app's first start on a Robolectric device, against the local backend, until the main
 * screen is reached. The test launches the manifest's launcher activity and then loops. Each round
 * lets the app work through TestDevice.idle, then either starts the activity the app asked for or
 * plays the user on the top screen: it grants a permission request, accepts consent or closes a
 * login offer. The screens list holds the activity controllers in start order, with the top one
 * last, and answered remembers what was already handled. Each screen is printed and pictured
 * before it is left.
 */
package at.apa.pdfwlclient

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.content.pm.PackageManager
import android.view.View
import at.apa.pdfwlclient.whitelabel.R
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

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
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppStart {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    private val application: Application = RuntimeEnvironment.getApplication()
    /**
     * launch appends and closeLoginOffer drops the last entry, so the last controller is the
     * screen the loop acts on.
     */
    val screens = mutableListOf<ActivityController<out Activity>>()
    /**
     * Holds activities whose consent or login offer was handled, and permission requests already
     * answered; each handler acts only if its add succeeds.
     */
    private val answered = mutableSetOf<Any>()

    @Test
    fun start() {
        TestDevice.setUp()

        // The launcher's own window stays under the system's splash screen while the app starts.
        launch(application.packageManager.getLaunchIntentForPackage(application.packageName)!!, shown = false)
        // Wi-Fi comes up only after the launcher screen exists, so callbacks the app registered
        // while starting are there to hear it.
        TestDevice.connectWifi()
        // Counts rounds in a row in which nothing happened; any action resets it.
        var settled = 0
        // The limit is recomputed each round: 60 quiet rounds on the main screen, 300 elsewhere.
        // At 50 ms of sleep per round that is at least about 3 s and 15 s of wall time; ten
        // screens end the loop too.
        while (screens.size < 10 && settled < if (onMainScreen()) 60 else 300) {
            TestDevice.idle()
            val next = shadowOf(application).nextStartedActivity
            val top = screens.last().get()
            when {
                // An intent without a component is only logged; it neither resets nor advances
                // settled.
                next?.component == null && next != null -> println("Opens outside the app: $next")
                // The screen being left is recorded first, while it still shows its last state.
                next != null -> { show(top); launch(next); settled = 0 }
                // Order matters: a new screen wins over acting on the current one, and a
                // permission request is answered before consent or the login offer is looked at.
                answerPermissionRequest(top) -> settled = 0
                acceptConsent(top) -> settled = 0
                closeLoginOffer(top) -> settled = 0
                else -> settled++
            }
        }
        // The last screen is recorded here, since show otherwise runs only for screens being left
        // or acted on.
        show(screens.last().get())
        check(onMainScreen()) { "The start did not reach the main screen" }
        println("Consent at the stand-in: " + TestDevice.server.store.devices.values.map { it.permissions })
    }

    private fun onMainScreen() = screens.last().get().javaClass.simpleName == "MainActivity"

    /** The next screen comes up over the last one, which stops (and goes, if it finished). */
    private fun launch(intent: Intent, shown: Boolean = true) {
        // The previous screen pauses before the next is created and stops only after the next has
        // resumed, the order the platform uses when one activity starts another.
        val previous = screens.lastOrNull()?.pause()
        val type = Class.forName(intent.component!!.className).asSubclass(Activity::class.java)
        val screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume()
        // Only a shown screen is made visible and focused; the unshown launcher window is laid out
        // only when picture measures it.
        if (shown) screen.visible().windowFocusChanged(true).topActivityResumed(true)
        screens += screen
        // A previous screen that called finish is destroyed; any other stays stopped below.
        previous?.stop()?.let { if (it.get().isFinishing) it.destroy() }
    }

    /** The user accepts the consent screen, once. */
    private fun acceptConsent(activity: Activity): Boolean {
        // isShown is tested first, so the activity enters answered only once the accept button is
        // on screen; a consent screen still loading is tried again next round.
        val accept = activity.findViewById<View>(R.id.privacy_acceptall)?.takeIf { it.isShown && answered.add(activity) } ?: return false
        show(activity)
        accept.performClick()
        return true
    }

    /** The user closes the login that the main screen offers at the first start, and is back on the main screen. */
    private fun closeLoginOffer(activity: Activity): Boolean {
        // Needs a screen below to return to.
        if (activity.javaClass.simpleName != "NativeAuthActivity" || screens.size < 2 || !answered.add(activity)) return false
        show(activity)
        (activity as androidx.activity.ComponentActivity).onBackPressedDispatcher.onBackPressed()
        // The loop drives lifecycles itself, so the login screen's controller is ended by hand and
        // removed.
        screens.removeAt(screens.size - 1).pause().stop().destroy()
        // The screen below restarts and resumes as top, as when returning from another activity.
        screens.last().restart().resume().topActivityResumed(true)
        return true
    }

    /** The user allows what the screen asks for. */
    private fun answerPermissionRequest(activity: Activity): Boolean {
        // lastRequestedPermission keeps returning the same request on later rounds; keying
        // answered by the request lets each be answered once.
        val request = shadowOf(activity).lastRequestedPermission?.takeIf { answered.add(it) } ?: return false
        // Granted in the shadow application first, so a later permission check by the app agrees
        // with the result delivered next.
        shadowOf(application).grantPermissions(*request.requestedPermissions)
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { PackageManager.PERMISSION_GRANTED })
        return true
    }

    /** Prints the screen (its texts and an open dialog's) and saves its picture. */
    private fun show(activity: Activity) {
        // Place in start order, 1-based and two digits: the third screen gives "03-MainActivity";
        // one not in the list gives "00".
        val name = "%02d-%s".format(screens.indexOfFirst { it.get() === activity } + 1, activity.javaClass.simpleName)
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }
        println("Screen $name: " + TestDevice.texts(activity.window.decorView).joinToString(" | "))
        dialog?.window?.decorView?.let { println("  dialog: " + TestDevice.texts(it).joinToString(" | ")) }
        println("  picture: " + TestDevice.picture(activity, File("target/start/$name.png")).path)
    }
}
