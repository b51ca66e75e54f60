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

    /** The stand-in's voucher, redeemed from the drawer: the main screen tells what it gives; the second time it is refused. */
    @Test
    fun voucherRedeemedOnceThenRefused() {
        TestDevice.setUp()
        TestDevice.register()
        TestDevice.connectWifi()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).clearNextStartedActivities()
        fun redeem(): Activity {
            TestDevice.chooseInDrawer(main, R.id.nav_abocode)
            val screen = Robolectric.buildActivity(AboCodeActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            TestDevice.idle()
            screen.findViewById<EditText>(R.id.abocode).setText("WOCHE-GRATIS")
            screen.findViewById<View>(R.id.abocode_next).performClick()
            TestDevice.waitFor { screen.isFinishing || screen.findViewById<View>(R.id.abocode_next).isEnabled }
            return screen
        }
        val first = redeem()
        assertEquals(Activity.RESULT_OK, shadowOf(first).resultCode)
        TestDevice.idle()
        assertTrue(TestDevice.texts(main.window.decorView).any { it.startsWith(app.getString(R.string.dialog_voucher_success, "WOCHE-GRATIS")) })

        val second = redeem()
        TestDevice.idle()
        val texts = TestDevice.texts(second.window.decorView)
        assertTrue(texts.toString(), !second.isFinishing && texts.containsAll(listOf("Eine Woche gratis", app.getString(R.string.dialog_voucher_error_alreadyowned))))
    }
}
