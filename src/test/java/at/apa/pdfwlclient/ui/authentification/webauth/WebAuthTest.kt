package at.apa.pdfwlclient.ui.authentification.webauth

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.prefs.LoginHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import backend.objOrNull
import com.google.android.material.navigation.NavigationView
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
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
class WebAuthTest {

    companion object {
        /** A publisher without the native login screen: the login is its web page. */
        @JvmStatic @BeforeClass fun backend() {
            TestDevice.pointAppAtBackend()
            val store = TestDevice.server.store
            val settings = store.publisher.objOrNull("applicationSettings")!!
            val features = JsonObject(settings.objOrNull("features")!! + ("nativeAuthview" to JsonPrimitive(false)))
            store.publisher = JsonObject(store.publisher + ("applicationSettings" to JsonObject(settings + ("features" to features))))
        }
    }

    /** The page navigates to [url], as its form (stand-in pages/login.html) does. */
    private fun navigate(activity: AuthActivity, url: String) {
        val webView = activity.findViewById<WebView>(R.id.inapp_webView)
        webView.webViewClient.shouldOverrideUrlLoading(webView, object : WebResourceRequest {
            override fun getUrl() = Uri.parse(url)
            override fun isForMainFrame() = true
            override fun isRedirect() = false
            override fun hasGesture() = true
            override fun getMethod() = "GET"
            override fun getRequestHeaders() = emptyMap<String, String>()
        })
    }

    /** The first start opens the publisher's login page; the page signs the stand-in's user in; the drawer shows it. */
    @Test
    fun loginOnTheWebPage() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        val page = shadowOf(login.findViewById<WebView>(R.id.inapp_webView)).lastLoadedUrl
        assertTrue(page, page.startsWith("${TestDevice.base}/pages/login.html?deviceId="))

        navigate(login, "MPS.checkAboUserAndLogin://?aboNo=anna%40example.com&aboPassword=lesen2025")
        TestDevice.waitFor { login.isFinishing }
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(login).resultCode)
        TestDevice.idle()
        assertTrue(app.appComponent.get(LoginHelper::class.java).isLoggedIn())
        val drawer = main.get().findViewById<NavigationView>(R.id.nav_drawer)
        assertTrue(drawer.menu.findItem(R.id.nav_logout).isVisible)
        main.pause().stop().destroy()
    }
}
