/*
 * Runs a publisher's AppAuth login under Robolectric against the local backend, with the token
 * endpoint served over TLS. The class setup rewrites the publisher's abo settings to switch
 * AppAuth on, with a token URL on the TLS port and the app's redirect scheme, and makes
 * HttpsURLConnection trust the backend's certificate. The test starts MainActivity and follows the
 * started intents from the native login screen into AppAuth's AuthorizationManagementActivity. It
 * then plays the browser itself: it requests the authorize page with credentials, reads the
 * redirect from the Location header and hands it back as AppAuth's response intent. The login
 * screen's result is forwarded by hand, after which the app must count as logged in and offer
 * logout in its drawer.
 */
package at.apa.pdfwlclient.ui.authentification.appauth

import android.content.ComponentName
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.net.Uri
import app.prefs.LoginHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import backend.objOrNull
import com.google.android.material.navigation.NavigationView
import kotlinx.serialization.json.JsonObject
import kotlinx.serialization.json.JsonPrimitive
import net.openid.appauth.AuthorizationManagementActivity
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
import org.robolectric.annotation.ConscryptMode
import org.robolectric.annotation.GraphicsMode
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.security.KeyStore
import javax.net.ssl.HttpsURLConnection
import javax.net.ssl.SSLContext
import javax.net.ssl.TrustManagerFactory

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@ConscryptMode(ConscryptMode.Mode.OFF)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppAuthTest {

    companion object {
        /** A publisher whose abo login is AppAuth's: the provider's page in the browser, back to the app's scheme, tokens over https. */
        @JvmStatic @BeforeClass fun backend() {
            TestDevice.pointAppAtBackend()
            val keyStore = File("stubs/backend/tls.p12")
            // The port startTls returns is the one written into authUrl, so the token exchange
            // reaches this TLS listener over https.
            val tls = TestDevice.server.startTls(0, keyStore)
            val store = TestDevice.server.store
            // objOrNull gives the nested object or null; the !! makes class setup fail at once if
            // the publisher lacks these settings.
            val settings = store.publisher.objOrNull("applicationSettings")!!
            // JsonObject is an immutable map, so adding a map builds a copy with appAuth, authUrl
            // and redirectUrl set or replaced, and the publisher is then rebuilt level by level
            // with the new aboSettings.
            val abo = JsonObject(settings.objOrNull("aboSettings")!! + mapOf("appAuth" to JsonPrimitive(true),
                "authUrl" to JsonPrimitive("https://127.0.0.1:$tls/oauth/token"), "redirectUrl" to JsonPrimitive("at.apa.pdfwlclient.whitelabel:/oauth2redirect")))
            store.publisher = JsonObject(store.publisher + ("applicationSettings" to JsonObject(settings + ("aboSettings" to abo))))
            // the device trusts the stand-in's certificate
            val keys = KeyStore.getInstance("PKCS12").apply { keyStore.inputStream().use { load(it, "backend".toCharArray()) } }
            // The trust manager is built from the same PKCS12 file the server uses, and its
            // SSLContext becomes the default socket factory for every later HttpsURLConnection in
            // the run.
            val trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm()).apply { init(keys) }
            HttpsURLConnection.setDefaultSSLSocketFactory(SSLContext.getInstance("TLS").apply { init(null, trust.trustManagers, null) }.socketFactory)
        }
    }

    /** The device's browser, in which AppAuth opens the provider's login page. */
    private fun installBrowser() {
        // AppAuth opens the login page only in an activity that handles browsable http and https
        // VIEW intents, so this installs a package with application info, a signature, such an
        // activity and its intent filter in the shadow package manager.
        val packages = shadowOf(RuntimeEnvironment.getApplication().packageManager)
        val browser = ComponentName("com.android.chrome", "com.google.android.apps.chrome.Main")
        packages.installPackage(PackageInfo().apply {
            packageName = browser.packageName
            applicationInfo = ApplicationInfo().apply { packageName = browser.packageName }
            signatures = arrayOf(Signature("0badc0de"))
        })
        packages.addActivityIfNotPresent(browser)
        packages.addIntentFilterForActivity(browser, IntentFilter(Intent.ACTION_VIEW).apply {
            addCategory(Intent.CATEGORY_BROWSABLE); addCategory(Intent.CATEGORY_DEFAULT); addDataScheme("http"); addDataScheme("https")
        })
    }

    /** The first start opens AppAuth's login: the user signs in on the provider's page, the app gets the session's tokens. */
    @Test
    fun loginOnTheProvidersPage() {
        TestDevice.setUp()
        // The browser is installed before MainActivity starts, so it is already present when the
        // login flow looks for one.
        installBrowser()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // MainActivity opens the login screen by itself on first start, after setup returns, hence
        // the wait; its intent is then built into the real NativeAuthActivity.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val login = Robolectric.buildActivity(NativeAuthActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The login screen starts AppAuth's authorization intent; it is kept so the result can be
        // handed back under that same request.
        val authorization = shadowOf(app).nextStartedActivity
        // Setting up AuthorizationManagementActivity makes it launch the browser intent, whose
        // data is the provider's authorize URL on the test backend.
        val between = Robolectric.buildActivity(AuthorizationManagementActivity::class.java, authorization).setup()
        val page = shadowOf(app).nextStartedActivity.data
        assertTrue(page.toString(), page.toString().startsWith("${TestDevice.base}/oauth/authorize?"))

        // the provider's login form sends the browser on to the app's redirect URL
        val provider = URL("$page&username=anna%40example.com&password=lesen2025").openConnection() as HttpURLConnection
        provider.instanceFollowRedirects = false
        // The redirect is delivered as a new intent to the paused in-between screen, the way
        // AppAuth receives a browser response; on resume it finishes with the result.
        between.pause().newIntent(AuthorizationManagementActivity.createResponseHandlingIntent(app, Uri.parse(provider.getHeaderField("Location")))).resume()
        // Robolectric does not pass a finished activity's result back to its caller, so the
        // in-between screen's result code and intent are handed to the login screen here.
        shadowOf(login).receiveResult(authorization, shadowOf(between.get()).resultCode, shadowOf(between.get()).resultIntent)
        TestDevice.waitFor { login.isFinishing }
        // The same result code the native and web logins end with on success.
        assertEquals(3081, shadowOf(login).resultCode)
        // Runs the main thread's pending work, so MainActivity handles the login result before the
        // stored login and the drawer are checked.
        TestDevice.idle()
        assertTrue(app.appComponent.get(LoginHelper::class.java).isLoggedIn())
        assertTrue(main.get().findViewById<NavigationView>(R.id.nav_drawer).menu.findItem(R.id.nav_logout).isVisible)
        main.pause().stop().destroy()
    }
}
