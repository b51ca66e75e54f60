package at.apa.pdfwlclient.ui.authentification.webauth

import android.app.Activity
import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import app.prefs.AppPreferences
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
import java.net.HttpURLConnection
import java.net.URL
import org.robolectric.Robolectric
import org.robolectric.android.controller.ActivityController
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

    /** The first start opens the publisher's login page (not the native screen), with the device's id. */
    private fun openLoginPage(): Pair<ActivityController<MainActivity>, AuthActivity> {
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
        return main to login
    }

    /** The page closes with the user logged in, and the drawer shows it. */
    private fun assertLoggedIn(main: ActivityController<MainActivity>, login: AuthActivity) {
        TestDevice.waitFor { login.isFinishing }
        assertEquals(Activity.RESULT_OK, shadowOf(login).resultCode)
        TestDevice.idle()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        assertTrue(app.appComponent.get(LoginHelper::class.java).isLoggedIn())
        assertTrue(main.get().findViewById<NavigationView>(R.id.nav_drawer).menu.findItem(R.id.nav_logout).isVisible)
        main.pause().stop().destroy()
    }

    /** The page's form signs the stand-in's user in with abo number and password. */
    @Test
    fun loginOnTheWebPage() {
        val (main, login) = openLoginPage()
        navigate(login, "MPS.checkAboUserAndLogin://?aboNo=anna%40example.com&aboPassword=lesen2025")
        assertLoggedIn(main, login)
    }

    /** The page's account link: the provider's login gives a code, which the app exchanges for the session's tokens. */
    @Test
    fun oauthLoginOnTheWebPage() {
        val (main, login) = openLoginPage()
        val provider = URL("${TestDevice.base}/oauth/authorize?response_type=code&client_id=sampledaily-app" +
            "&redirect_uri=${TestDevice.base}/pages/login-done.html&username=anna%40example.com&password=lesen2025").openConnection() as HttpURLConnection
        provider.instanceFollowRedirects = false
        val done = Uri.parse(provider.getHeaderField("Location"))
        navigate(login, "MPS.checkAboUserAndOauthLogin://?" + done.encodedQuery)
        assertLoggedIn(main, login)
        val prefs = (RuntimeEnvironment.getApplication() as APAWlApp).appComponent.get(AppPreferences::class.java)
        assertEquals("Anna Leser", TestDevice.server.store.oauthTokens[prefs.oauth2AccessToken]?.displayName)
    }
}
