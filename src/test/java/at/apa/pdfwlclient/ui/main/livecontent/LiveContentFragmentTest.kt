/*
 * Opens the live content tab of MainActivity with a channel key and an anchor, then checks the
 * tabs built from the backend's channels and the URL that the named channel's web page loaded. The
 * backend is set once for the class. The test then sets up and registers the device, builds the
 * activity and connects Wi-Fi, and only after that switches tabs, so the channels load online.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.webkit.WebView
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.TestDevice.texts
import at.apa.pdfwlclient.TestDevice.waitFor
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf

/**
 * The live content tab against the backend stand-in: its channels as tabs, the one a push names
 * shown at the anchor it names.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class LiveContentFragmentTest {

    companion object {
        /**
         * JUnit runs this once before any test in the class, which is why it has to be a static
         * member.
         */
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    @Test
    fun channelsAsTabsAndTheNamedOneShown() {
        val base = TestDevice.base
        TestDevice.setUp()
        TestDevice.register()
        val screen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = screen.get()
        TestDevice.connectWifi()

        main.changeToLiveContentWithParameters("football", "minute34")

        val tabs = main.findViewById<TabLayout>(R.id.tabLayout_livecontent)
        // The channels load asynchronously, so the tab count is polled before the labels are read.
        waitFor { tabs.tabCount == 2 }
        assertEquals(listOf("Wahl", "Fußball"), texts(tabs))
        assertEquals(1, tabs.selectedTabPosition)
        // The channel pages are children of the nav host's primary navigation fragment; single
        // fails unless exactly one page carries that screen name.
        val page = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
            .childFragmentManager.primaryNavigationFragment!!.childFragmentManager.fragments
            .filterIsInstance<LiveContentWebViewFragment>().single { it.screenName == "MAIN_LIVECONTENT_Fußball" }
        // The trailing #minute34 shows that the anchor passed above reaches the loaded URL as its
        // fragment.
        assertEquals("$base/pages/live-football.html#minute34", shadowOf(page.requireView() as WebView).lastLoadedUrl)
        screen.pause().stop().destroy()
    }
}
