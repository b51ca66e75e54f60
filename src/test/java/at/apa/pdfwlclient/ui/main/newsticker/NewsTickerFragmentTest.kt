/*
 * Exercises the news ticker tab of MainActivity under Robolectric: channel tabs and item rows, a
 * tap that starts the in-app browser, a call naming both channel and item, and a page restored
 * from saved state while offline. JUnit builds a new instance for each test, so the field
 * initialisers set up and register the device and build a fresh activity every time, and close()
 * tears it down afterwards. openedUrl() reads the browser start that each opening test expects.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.content.Intent
import android.net.ConnectivityManager
import android.os.Bundle
import android.view.View
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.RecyclerView
import app.events.ConnectionStateHolder
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.TestDevice.texts
import at.apa.pdfwlclient.TestDevice.waitFor
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetwork

/**
 * The news ticker tab against the backend stand-in: a page per channel with its news, an item
 * opened by a tap, and one opened by the channel and item a push or the widget names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class NewsTickerFragmentTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    private val base = TestDevice.base
    /**
     * These steps run in the constructor and must come before the activity is built on the next
     * field, so the activity starts on a registered device that counts the login offer as already
     * shown.
     */
    private val app = (RuntimeEnvironment.getApplication() as APAWlApp).also {
        TestDevice.setUp()
        TestDevice.register()
        it.appComponent.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
    }
    private val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
    private val main = screen.get()

    /** The app goes to the background again, as the next test's app expects. */
    @After
    fun close() {
        // The restore test already destroys this activity while saving its state, so the guard
        // avoids a second destroy.
        if (!main.isDestroyed) screen.pause().stop().destroy()
    }

    @Test
    fun channelsAndItemsShownAndAnItemOpened() {
        TestDevice.connectWifi()
        // Both nulls name no channel and no item, so the first tab is shown and nothing is opened.
        main.changeToNewsTickerWithParameters(null, null)

        val tabs = main.findViewById<TabLayout>(R.id.tabLayout_newsTicker)
        waitFor { tabs.tabCount == 2 }
        assertEquals(listOf("Top-News", "Sport"), texts(tabs))
        val items = page(0).requireView().findViewById<RecyclerView>(R.id.recyclerview)
        waitFor { items.adapter?.itemCount == 2 }
        // The first row's texts in order: category, title, then date and time.
        assertEquals(listOf("Politik", "Regierung stellt Budget vor", "03.03.2025, 09:00"), texts(items.getChildAt(0)))
        // The second row may not be bound yet; waiting for its view holder after the scroll makes
        // the click below land on a real row.
        items.scrollToPosition(1)
        waitFor { items.findViewHolderForAdapterPosition(1) != null }

        items.findViewHolderForAdapterPosition(1)!!.itemView.performClick()

        assertEquals("$base/pages/weather.html?item=n2", openedUrl())
    }

    @Test
    fun itemNamedByAPushIsOpened() {
        TestDevice.connectWifi()
        // offline, the item is not opened (a message says so)
        waitFor { ConnectionStateHolder.state.value?.isWithInternet == true }

        // The "sport" key selects the second tab, and the item's URL goes straight to the in-app
        // browser without a tap.
        main.changeToNewsTickerWithParameters("sport", "$base/pages/live-football.html?item=n3")

        assertEquals("$base/pages/live-football.html?item=n3", openedUrl())
        assertEquals(1, main.findViewById<TabLayout>(R.id.tabLayout_newsTicker).selectedTabPosition)
    }

    @Test
    fun pageBroughtBackWithoutItsChannelsShowsTheOfflineNoticeWhenOffline() {
        TestDevice.connectWifi()
        main.changeToNewsTickerWithParameters(null, null)
        waitFor { main.findViewById<TabLayout>(R.id.tabLayout_newsTicker).tabCount == 2 }
        // the connection goes; the app's process ends in the background, and the screen comes back from its saved state
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        waitFor { ConnectionStateHolder.state.value?.isWithInternet == false }
        // These are the calls the system makes before ending a backgrounded process; the bundle is
        // all that the new activity receives.
        val saved = Bundle().also { screen.pause().stop().saveInstanceState(it).destroy() }
        val restored = Robolectric.buildActivity(MainActivity::class.java).setup(saved)
        // The lookup runs on the restored activity, and the safe calls let waitFor keep polling
        // until the page's view exists.
        waitFor { page(0, restored.get()).view?.findViewById<View>(R.id.no_connection)?.visibility == View.VISIBLE }
        restored.pause().stop().destroy()
    }

    private fun page(position: Int, main: MainActivity = this.main): Fragment {
        val ticker = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment!!
        // Pages are told apart by their position argument; first throws when no page with that
        // position exists yet.
        return ticker.childFragmentManager.fragments.first { it.arguments?.getInt("BUNDLE_NEWSTICKER_POSITION") == position }
    }

    /** The page the in-app browser was started for. */
    private fun openedUrl(): String? {
        var opened: Intent? = null
        // nextStartedActivity removes the intent it returns, so each call consumes one start, and
        // a later call sees the next one.
        waitFor { shadowOf(app).nextStartedActivity?.also { opened = it } != null }
        assertEquals(InAppWebViewActivity::class.java.name, opened!!.component!!.className)
        return opened!!.getStringExtra("BUNDLE_URL")
    }
}
