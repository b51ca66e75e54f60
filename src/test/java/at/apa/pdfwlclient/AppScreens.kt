/*
 * Walks every activity of the app's package in the manifest, after AppStart has reached the main
 * screen. Each one is built with Robolectric, set up, idled, printed, pictured and torn down in
 * turn. Activities that need an issue or a page get the intent the app builds for them, looked up
 * by class name; the rest get a plain intent. Crashes are caught per screen, and the test fails at
 * the end naming all of them.
 */
package at.apa.pdfwlclient

import android.app.Activity
import android.content.Intent
import android.content.pm.PackageManager
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.ui.popover.EPaperPopoverActivity
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowChoreographer
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * Every other screen starts the same way as the start: after the app's first start (AppStart: registration,
 * consent, main screen), each activity of the manifest that is the app's own is started through its intent in
 * the app's Application against the backend stand-in. It prints what each shows, saves its picture under
 * target/screens/ and fails naming each screen that crashed on its start.
 *
 * Run: mvn -B test -Dtest=AppScreens
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppScreens {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    @Test
    fun screens() {
        // The last of AppStart's screens is the main activity, which serves as the context for the
        // intents built below.
        val main = AppStart().apply { start() }.screens.last().get()
        // frames come as the clock goes on (TestDevice.idle), so that a screen's endless animation (a Compose
        // progress indicator) doesn't hold the main thread's idling
        ShadowChoreographer.setPaused(true)
        val application = RuntimeEnvironment.getApplication()
        // screens that the app opens for an issue or a page get the intent that the app builds for them
        val issue = "1001"
        // associateBy keys each intent by its component's class name, which the manifest loop then
        // looks up.
        val intents = listOf(
            AccessibilityIssueActivity.createIntent(main, issue),
            PDFReaderActivity.buildIntent(main, issue, null, -1),
            ArticleReaderActivity.buildIntent(main, issue, null, false, true, null),
            Intent(main, ArticleTilesActivity::class.java).putExtra("issueId", issue),
            Intent(main, EPaperPopoverActivity::class.java).putExtra("POPOVERADURL", TestDevice.base + "/pages/weather.html")
                .putExtra("BUNDLE_PAGE_ID", "1").putExtra("BUNDLE_ISSUE_ID", issue),
        ).associateBy { it.component!!.className }
        // Only activities whose names start with the app's package are started, which leaves
        // library activities out.
        val activities = application.packageManager.getPackageInfo(application.packageName, PackageManager.GET_ACTIVITIES)
            .activities!!.map { it.name }.filter { it.startsWith("at.apa.pdfwlclient.") }
        val crashed = mutableMapOf<String, Throwable>()
        for (name in activities) {
            // asSubclass throws if a listed class isn't an Activity, and that lands in the catch
            // like a crash.
            val type = Class.forName(name).asSubclass(Activity::class.java)
            try {
                val screen = Robolectric.buildActivity(type, intents[name] ?: Intent(application, type)).setup()
                // Twenty idles let posted work run before the screen's texts are read.
                repeat(20) { TestDevice.idle() }
                val activity = screen.get()
                println("Screen ${type.simpleName}${if (activity.isFinishing) " (finished)" else ""}: " +
                    TestDevice.texts(activity.window.decorView).joinToString(" | "))
                // A dialog still showing is printed and then dismissed before the picture is
                // taken.
                ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let {
                    println("  dialog: " + TestDevice.texts(it.window!!.decorView).joinToString(" | "))
                    it.dismiss()
                }
                println("  picture: " + TestDevice.picture(activity, File("target/screens/${type.simpleName}.png")).path)
                // The full lifecycle teardown runs so the next screen doesn't start next to a live
                // one.
                screen.pause().stop().destroy()
                TestDevice.idle()
            } catch (e: Throwable) {
                println("Screen ${type.simpleName} crashed on its start: $e")
                e.printStackTrace(System.out)
                crashed[type.simpleName] = e
            }
        }
        // check throws an IllegalStateException naming every screen that crashed.
        check(crashed.isEmpty()) { "Crashed on start: ${crashed.keys}" }
    }
}
