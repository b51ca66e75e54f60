/*
 * Redeems the same voucher twice from the main screen's drawer. After registering and connecting,
 * the test waits for the screen the main screen starts by itself and discards it, so the drawer's
 * start is the next one in the queue. redeem opens the voucher screen, waits for its button to
 * become enabled, enters the code and clicks. It then waits until the screen either finishes or
 * enables the button again. The first redemption must end with RESULT_OK. The second must leave
 * the screen open, showing the voucher's name and the already-owned error.
 */
package at.apa.pdfwlclient.ui.abocode

import android.app.Activity
import android.view.View
import android.widget.EditText
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AboCodeTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** The stand-in's voucher, redeemed from the drawer: the screen closes redeemed; the second time it is refused and lists the device's voucher. */
    @Test
    fun voucherRedeemedOnceThenRefused() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.connectWifi()
        // Once connected, the main screen starts a screen of its own. Clearing the queue after
        // that start means nextStartedActivity in redeem returns the drawer's intent.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).clearNextStartedActivities()
        fun redeem(): Activity {
            TestDevice.chooseInDrawer(main, R.id.nav_abocode)
            // The voucher screen is built from the intent that the drawer entry started.
            val screen = Robolectric.buildActivity(AboCodeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            TestDevice.idle()
            val next = screen.findViewById<View>(R.id.abocode_next)
            // The button is enabled only when the screen is ready to take a code, so the wait
            // comes before typing.
            TestDevice.waitFor { next.isEnabled }
            screen.findViewById<EditText>(R.id.abocode).setText("WOCHE-GRATIS")
            next.performClick()
            // Finishing means the voucher was accepted. A re-enabled button means the request came
            // back without closing the screen.
            TestDevice.waitFor { screen.isFinishing || next.isEnabled }
            return screen
        }
        val first = redeem()
        // The screen's texts are the failure message, to show what the screen said if it didn't
        // close.
        assertEquals(TestDevice.texts(first.window.decorView).toString(), Activity.RESULT_OK, shadowOf(first).resultCode)

        val second = redeem()
        // idle lets the error message render before the screen's texts are read.
        TestDevice.idle()
        val texts = TestDevice.texts(second.window.decorView)
        assertTrue(texts.toString(), !second.isFinishing && texts.containsAll(listOf("Eine Woche gratis", app.getString(R.string.dialog_voucher_error_alreadyowned))))
    }
}
