/*
 * Walks through OnboardingActivity's five pages under Robolectric, using swipes on the gesture
 * overlay and taps on the page buttons. It checks what each page shows and where a swipe or tap is
 * refused. The local helpers idle the looper before reading a page, find pages by ViewPager2's
 * fragment tags and refuse taps on hidden views. At the end the test checks that MainActivity was
 * started and that the privacy choice and the region were kept, both on the device and at the
 * backend.
 */
package at.apa.pdfwlclient.ui.onboarding

import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.viewpager2.widget.ViewPager2
import app.data.DataManager
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
class OnboardingTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /**
     * The first start's onboarding: welcome, version, privacy (a swipe can't pass it, accept all does), regions
     * (next waits for a region), login (later); then the main screen, with the privacy choice and the region kept.
     */
    @Test
    fun walkingThePagesEndsInMainWithRegionAndPrivacyKept() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val prefs = app.appComponent.get(AppPreferences::class.java)
        // The flag is cleared first, so the final assertion shows that the walk through the pages
        // set it.
        prefs.privacyDialogShown = false
        // The extra asks for MainActivity after onboarding; that start is checked after Later is
        // tapped.
        val intent = Intent(app, OnboardingActivity::class.java).putExtra("BUNDLE_STARTMAINACTIVITY_AFTERONBOARDING", true)
        val screen = Robolectric.buildActivity(OnboardingActivity::class.java, intent).setup().get()
        TestDevice.connectWifi()
        val pager = screen.findViewById<ViewPager2>(R.id.onboarding_viewpager)
        // FragmentStateAdapter tags each page fragment "f" plus its item id, and this lookup
        // relies on that id being the page position; a missing fragment or view gives an empty
        // list.
        fun page(): List<String> { TestDevice.idle(); return screen.supportFragmentManager.findFragmentByTag("f${pager.currentItem}")?.view?.let(TestDevice::texts).orEmpty() }
        fun buttons() = TestDevice.texts(screen.findViewById(R.id.onboarding_buttons))
        // Fails if the view is hidden or not laid out, so the test cannot press a button that is
        // not on screen.
        fun tap(id: Int) = screen.findViewById<View>(id).run { assertTrue(isShown && width > 0); performClick() }
        // A leftward drag from x 300 to 50 at y 200, with every event carrying one timestamp.
        fun swipeOn() {
            val overlay = screen.findViewById<View>(R.id.onboarding_gesture_overlay)
            val t = SystemClock.uptimeMillis()
            listOf(MotionEvent.ACTION_DOWN to 300f, MotionEvent.ACTION_MOVE to 200f, MotionEvent.ACTION_MOVE to 50f, MotionEvent.ACTION_UP to 50f)
                .forEach { (action, x) -> overlay.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, 200f, 0)) }
            TestDevice.idle()
        }
        TestDevice.waitFor { pager.adapter!!.itemCount == 5 }
        assertEquals("Welcome", page().first())
        swipeOn()
        assertEquals("Version 8001", page().first())
        tap(R.id.onboarding_next)
        TestDevice.waitFor { page().firstOrNull()?.startsWith("Your privacy") == true }
        assertEquals(listOf("Settings", "Accept all"), buttons())
        // On the privacy page the swipe must be refused: the pager stays on index 2 and crash
        // logging stays off.
        swipeOn()
        assertEquals(2, pager.currentItem)
        assertFalse(prefs.settingsCrashlyticsLoggingEnabled)
        tap(R.id.onboarding_next)
        TestDevice.waitFor { page().contains("Süd") }
        // With no region chosen, next is refused and the pager stays on the regions page at index
        // 3.
        tap(R.id.onboarding_next)
        assertEquals(3, pager.currentItem)
        // Collects every Chip in the view tree depth-first; a view that is neither a chip nor a
        // group adds nothing.
        fun chips(view: View): List<Chip> =
            if (view is Chip) listOf(view) else (view as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { chips(g.getChildAt(it)) } }.orEmpty()
        chips(pager).single { it.text == "Süd" }.performClick()
        // The choice reaches the backend asynchronously, so the device's region field is awaited
        // before it is read.
        TestDevice.waitFor { TestDevice.server.store.devices[prefs.deviceId]?.fields?.get("region") != null }
        assertEquals("S", TestDevice.server.store.regionOf(TestDevice.server.store.devices[prefs.deviceId]))
        tap(R.id.onboarding_next)
        TestDevice.idle()
        assertEquals(listOf("Later", "Log in"), buttons())
        tap(R.id.onboarding_later)
        TestDevice.waitFor { screen.isFinishing }
        assertEquals(MainActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // Crash logging being on shows that the tap on the privacy page accepted all.
        assertTrue(prefs.privacyDialogShown && prefs.settingsCrashlyticsLoggingEnabled && prefs.apaStatisticsUuid != null && prefs.initialAppStartCompleted)
        // runBlocking runs the repository call on the test thread; the region kept on the device
        // must be the same S that was sent to the backend.
        assertEquals("S", runBlocking { app.appComponent.get(DataManager::class.java).localDataRepository.getSelectedRegion() }?.shortCut)
    }
}
