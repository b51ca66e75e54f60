/*
 * Chooses a region in RegionsActivity, opened from the main screen's drawer, then checks that the
 * choice reaches the backend and is shown selected when the screen opens again. open() builds each
 * RegionsActivity from the intent the drawer queued, so the queue must hold nothing else when
 * open() runs.
 */
package at.apa.pdfwlclient.ui.regions

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import org.junit.Assert.assertEquals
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
class RegionsTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** The drawer's regions: the region chosen goes to the stand-in and is the one selected when the screen opens again. */
    @Test
    fun regionChosenIsSentAndKept() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.connectWifi()
        // Once online, the main screen starts an activity of its own; waiting for it and clearing
        // the queue leaves the drawer's intent as the next one.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).clearNextStartedActivities()
        fun open(): Activity {
            TestDevice.chooseInDrawer(main, R.id.nav_regions)
            val screen = Robolectric.buildActivity(RegionsActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            // Rows appear only after the regions load, so a chip lookup made before this point
            // could find none.
            TestDevice.waitFor { screen.findViewById<RecyclerView>(R.id.region_recyclerview).childCount > 0 }
            return screen
        }
        fun chips(view: View): List<Chip> =
            if (view is Chip) listOf(view) else (view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { chips(group.getChildAt(it)) } }.orEmpty()
        // Searches the whole window, and single fails unless exactly one chip carries that name.
        fun chip(screen: Activity, name: String) = chips(screen.window.decorView).single { it.text == name }
        val screen = open()
        chip(screen, "Süd").performClick()
        screen.findViewById<View>(R.id.region_next).performClick()
        TestDevice.waitFor { screen.isFinishing }
        // The screen has to finish with RESULT_OK after next is tapped with a region chosen.
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val device = app.appComponent.get(AppPreferences::class.java).deviceId
        // The backend has stored the choice for this device as S.
        assertEquals("S", TestDevice.server.store.regionOf(TestDevice.server.store.devices[device]))

        // A new RegionsActivity is built here, so the selection below comes from the stored choice
        // and not from the first screen's state.
        val again = open()
        assertEquals(listOf(false, true), listOf(chip(again, "Nord").isSelected, chip(again, "Süd").isSelected))
    }
}
