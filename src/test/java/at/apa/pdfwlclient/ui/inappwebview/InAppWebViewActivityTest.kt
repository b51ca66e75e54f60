/*
 * Checks that, with the shared connection state set to offline, the drawer's imprint entry opens
 * InAppWebViewActivity on the imprint file kept on the device. MainActivity starts first, the
 * activity it launches by itself is cleared, and the intent from the drawer choice is built into
 * the in-app browser. Its WebView must have loaded a file URL made from FileUtil's offline imprint
 * file.
 */
package at.apa.pdfwlclient.ui.inappwebview

import android.webkit.WebView
import app.ui.FileUtil
import app.events.ConnectionStateHolder
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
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
class InAppWebViewActivityTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** Offline, the drawer's imprint opens the in-app browser on the imprint kept on the device. */
    @Test
    fun offlineImprintInTheInAppBrowser() {
        TestDevice.setUp()
        TestDevice.register()
        // the device is offline (the last test's app may have left the process-wide state online)
        ConnectionStateHolder.setState(ConnectionStateHolder.ConnectionState(isWithInternet = false, isServerReachable = false))
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        // MainActivity's own first-start launch is awaited and then cleared, so the next started
        // intent is the one from the drawer.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        shadowOf(app).clearNextStartedActivities()
        TestDevice.chooseInDrawer(main, R.id.nav_imprint)
        // Runs the drawer's queued click handling before the started intent is read.
        TestDevice.idle()
        val screen = Robolectric.buildActivity(InAppWebViewActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        assertEquals("file://" + app.appComponent.get(FileUtil::class.java).getOfflineImprintFile(),
            shadowOf(screen.findViewById<WebView>(R.id.inapp_webView)).lastLoadedUrl)
    }
}
