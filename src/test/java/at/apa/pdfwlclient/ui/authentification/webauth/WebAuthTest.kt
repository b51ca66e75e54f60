/*
 * Covers the web-page login that takes the place of the native screen when the publisher's
 * nativeAuthview feature is off, which the class setup switches off in the backend's publisher
 * JSON. AuthActivity loads the publisher's login page in its WebView, but no page script runs
 * here, so navigate plays the page's part: it hands the URL the page's form would open to the
 * WebViewClient's shouldOverrideUrlLoading, where the app handles its MPS schemes. loginPage picks
 * up the started AuthActivity and checks the loaded URL, and assertLoggedIn waits for it to finish
 * and checks the login state and the drawer. The second test opens a paid issue first, gets an
 * OAuth code from the backend's authorize endpoint and passes it to the app through its OAuth
 * scheme.
 */
package at.apa.pdfwlclient.ui.authentification.webauth

import android.net.Uri
import android.webkit.WebResourceRequest
import android.webkit.WebView
import androidx.fragment.app.FragmentManager
import app.prefs.AppPreferences
import app.prefs.LoginHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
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
            // JsonObject cannot be changed in place, so features is copied with nativeAuthview set
            // to false and put back into a copy at each level.
            val features = JsonObject(settings.objOrNull("features")!! + ("nativeAuthview" to JsonPrimitive(false)))
            store.publisher = JsonObject(store.publisher + ("applicationSettings" to JsonObject(settings + ("features" to features))))
        }
    }

    /** The page navigates to [url], as its form (stand-in pages/login.html) does. */
    private fun navigate(activity: AuthActivity, url: String) {
        // The hand-made WebResourceRequest describes a user-tapped GET in the main frame, the same
        // shape as a link the page's own form follows; the client's return value is not checked.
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

    /**
     * A getter, so each use reads the application Robolectric created for the current test.
     */
    private val app get() = RuntimeEnvironment.getApplication() as APAWlApp

    /** The app opens the publisher's login page (not the native screen) with the device's id and [parameters]. */
    private fun loginPage(vararg parameters: String): AuthActivity {
        // MainActivity starts the login asynchronously; the class-name check fails fast if
        // anything other than AuthActivity was started, such as the native screen.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AuthActivity::class.java.name, intent.component?.className)
        val login = Robolectric.buildActivity(AuthActivity::class.java, intent).setup().get()
        // lastLoadedUrl is the last URL given to loadUrl; it must start with the login page's
        // deviceId query and contain every given parameter as a substring, so "issueDate=" only
        // requires the key to be present.
        val page = shadowOf(login.findViewById<WebView>(R.id.inapp_webView)).lastLoadedUrl
        assertTrue(page, page.startsWith("${TestDevice.base}/pages/login.html?deviceId=") && parameters.all { it in page })
        return login
    }

    /** The page closes with the user logged in, and the drawer shows it. */
    private fun assertLoggedIn(main: ActivityController<MainActivity>, login: AuthActivity) {
        // The page's scheme is handled off the click, so the wait ends only once AuthActivity
        // finishes with the success code.
        TestDevice.waitFor { login.isFinishing }
        assertEquals(3081, shadowOf(login).resultCode)
        // Runs the pending main-thread work so MainActivity applies the login before the stored
        // state and the drawer are checked.
        TestDevice.idle()
        assertTrue(app.appComponent.get(LoginHelper::class.java).isLoggedIn())
        assertTrue(main.get().findViewById<NavigationView>(R.id.nav_drawer).menu.findItem(R.id.nav_logout).isVisible)
    }

    /** The first start offers the login; the page's form signs the stand-in's user in with abo number and password. */
    @Test
    fun loginOnTheWebPage() {
        TestDevice.setUp()
        TestDevice.register()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        val login = loginPage()
        navigate(login, "MPS.checkAboUserAndLogin://?aboNo=anna%40example.com&aboPassword=lesen2025")
        assertLoggedIn(main, login)
        main.pause().stop().destroy()
    }

    /**
     * A paid issue, opened as a push opens it, asks for the login on the page; the page's account link: the
     * provider's login gives a code, which the app exchanges for the session's tokens; the result names the issue.
     */
    @Test
    fun oauthLoginOnTheWebPageForAnIssue() {
        TestDevice.setUp()
        TestDevice.register()
        // Marking the first-start login offer as shown stops MainActivity from opening the login
        // by itself, so the login that follows comes from the issue.
        app.appComponent.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        TestDevice.connectWifi()
        // Tabs sit in nested fragment managers, so the search goes depth first through child
        // managers and returns the first resumed MainBaseFragment.
        fun shown(fragments: FragmentManager): MainBaseFragment? =
            fragments.fragments.firstNotNullOfOrNull { if (it is MainBaseFragment && it.isResumed) it else shown(it.childFragmentManager) }
        TestDevice.waitFor { shown(main.get().supportFragmentManager) != null }
        // openIssueById is the path a push takes; issue 1004 is paid, so opening it starts the
        // login page with the issue's mutation and date.
        shown(main.get().supportFragmentManager)!!.openIssueById("1004")
        val login = loginPage("mutation=SDN", "issueDate=")
        // The authorize request names the app's client and a redirect to the backend's login-done
        // page and carries the credentials; with redirects not followed, the code stays readable
        // in the Location header's query.
        val provider = URL("${TestDevice.base}/oauth/authorize?response_type=code&client_id=sampledaily-app" +
            "&redirect_uri=${TestDevice.base}/pages/login-done.html&username=anna%40example.com&password=lesen2025").openConnection() as HttpURLConnection
        provider.instanceFollowRedirects = false
        val done = Uri.parse(provider.getHeaderField("Location"))
        // The redirect's whole encoded query, code included, becomes the query of the app's OAuth
        // scheme, which makes the app run the code-for-token exchange.
        navigate(login, "MPS.checkAboUserAndOauthLogin://?" + done.encodedQuery)
        assertLoggedIn(main, login)
        val prefs = app.appComponent.get(AppPreferences::class.java)
        // The backend keeps the tokens it issued under the access token, so finding the stored
        // access token there with the user's display name shows that the app completed the
        // exchange.
        assertEquals("Anna Leser", TestDevice.server.store.oauthTokens[prefs.oauth2AccessToken]?.displayName)

        // the login's result names the issue, which the issue's opener then opens (3081, as after the native login)
        assertEquals("1004", shadowOf(login).resultIntent.getStringExtra("BUNDLE_ISSUE_ID"))
        main.pause().stop().destroy()
    }
}
