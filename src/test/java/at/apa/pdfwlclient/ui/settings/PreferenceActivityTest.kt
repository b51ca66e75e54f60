/*
 * Opens the settings screen from the main screen's drawer on Robolectric, taps the automatic
 * deletion row, and checks both AppPreferences and a freshly opened settings screen. The nested
 * open() builds PreferenceActivity from the intent the drawer started and then finds the row, and
 * switchOf reads that row's switch. TestDevice.setUp and register must run before MainActivity is
 * built. The activity that the main screen starts first is drained, so that each later
 * nextStartedActivity is the settings screen.
 */
package at.apa.pdfwlclient.ui.settings

import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.recyclerview.widget.RecyclerView
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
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
class PreferenceActivityTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** The drawer's settings: automatic deletion switched on is what the app reads, and stays on when the settings open again. */
    @Test
    fun settingIsKept() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // The first activity the main screen starts is awaited and then dropped, so open() reads
        // the settings intent and not that one.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).clearNextStartedActivities()
        fun open(): View {
            TestDevice.chooseInDrawer(main, R.id.nav_settings)
            // open() builds a new PreferenceActivity on every call, so the second call at the end
            // checks state read back in, not the same views.
            val screen = Robolectric.buildActivity(PreferenceActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            TestDevice.idle()
            // Looks at a group's direct children before searching into each child in turn, so the
            // shallowest match wins; requiring a RecyclerView parent picks the whole list row
            // rather than the TextView holding the title.
            fun row(view: View): View? = (view as? ViewGroup)?.let { group ->
                (0 until group.childCount).map { group.getChildAt(it) }.firstOrNull { TestDevice.texts(it).firstOrNull() == "Delete old issues automatically" && it.parent is RecyclerView }
                    ?: (0 until group.childCount).firstNotNullOfOrNull { row(group.getChildAt(it)) } }
            return row(screen.window.decorView)!!
        }
        // The switch is looked up under the platform's switch_widget id first and then under the
        // app's switchWidget id, so either row layout is found.
        fun switchOf(row: View): CompoundButton = row.findViewById(android.R.id.switch_widget) ?: row.findViewById(R.id.switchWidget)
        val row = open()
        // The switch starts off, so the click below is what turns it on.
        assertEquals(false, switchOf(row).isChecked)
        row.performClick()
        TestDevice.idle()
        assertTrue(app.appComponent.get(AppPreferences::class.java).settingsAutomaticDeletionEnabled)
        // open() is called again here, so the switch state comes from a newly built screen.
        assertTrue(switchOf(open()).isChecked)
    }
}
