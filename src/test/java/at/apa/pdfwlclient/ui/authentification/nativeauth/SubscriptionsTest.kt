/*
 * Opens the subscriptions screen from MainActivity's drawer under Robolectric and checks it
 * against the backend's products and a billing store that holds nothing. The drawer entry appears
 * only after the app has loaded its settings, so the test waits for it, clears the intents started
 * so far and builds the next one into NativeAuthActivity. Restoring purchases must report nothing,
 * and buying the listed product must fail while the screen stays open.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.navigation.NavigationView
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
import org.robolectric.shadows.ShadowToast

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SubscriptionsTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** The drawer's subscriptions list the stand-in's subscription; the store holds nothing and sells nothing. */
    @Test
    fun subscriptionsFromTheDrawerAreUnpaid() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val entry = main.findViewById<NavigationView>(R.id.nav_drawer).menu.findItem(R.id.nav_showsubscriptions)
        TestDevice.waitFor { entry.isVisible }
        // Clearing earlier started intents, such as the first-start login, makes the next one
        // taken the one the drawer entry starts.
        shadowOf(app).clearNextStartedActivities()
        TestDevice.chooseInDrawer(main, R.id.nav_showsubscriptions)
        val screen = Robolectric.buildActivity(NativeAuthActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val products = screen.findViewById<RecyclerView>(R.id.authview_buy_recyclerview)
        // The adapter is set once the products are loaded, and the idle afterwards lets its rows
        // bind before their texts are read.
        TestDevice.waitFor { products.adapter != null }
        TestDevice.idle()
        assertEquals(listOf("Monatsabo"), TestDevice.texts(products))

        screen.findViewById<View>(R.id.authview_buy_restore).performClick()
        TestDevice.idle()
        // The empty restore is reported only by a toast, and the shadow keeps the text of the
        // latest one.
        assertEquals(app.getString(R.string.billing_restore_nothing), ShadowToast.getTextOfLatestToast())
        products.getChildAt(0).performClick()
        TestDevice.idle()
        // The purchase failure shows on the screen itself, and the screen must not finish because
        // of it.
        assertTrue(TestDevice.texts(screen.window.decorView).contains(app.getString(R.string.billing_purchase_failed)))
        assertTrue(!screen.isFinishing)
    }
}
