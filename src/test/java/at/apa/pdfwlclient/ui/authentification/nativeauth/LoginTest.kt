/*
 * Checks the native login end to end under Robolectric: MainActivity opens the login screen on
 * first start, a wrong password keeps the screen open with an error text, the right one finishes
 * it, and logging out from the drawer brings the login entry back. Robolectric does not start
 * activities for real, so the started intent is taken from the shadow application and built by
 * hand, and every backend answer is awaited with TestDevice.waitFor.
 */
package at.apa.pdfwlclient.ui.authentification.nativeauth

import android.view.View
import android.widget.EditText
import app.prefs.LoginHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.navigation.NavigationView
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
class LoginTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** The first start opens the login; a wrong password is refused, the stand-in's user logs in; the drawer logs out. */
    @Test
    fun loginThenLogoutFromTheDrawer() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        val main = Robolectric.buildActivity(MainActivity::class.java).setup()
        // MainActivity starts the login after its first-start checks rather than during setup, so
        // the test waits for the started intent.
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        val login = Robolectric.buildActivity(NativeAuthActivity::class.java, intent).setup().get()
        // Lets the login screen finish binding its views before the fields are filled.
        TestDevice.idle()
        val button = login.findViewById<View>(R.id.login_button)
        login.findViewById<EditText>(R.id.login_username).setText("anna@example.com")
        login.findViewById<EditText>(R.id.login_password).setText("falsch")
        button.performClick()
        // The refusal only shows as a text somewhere in the window's view tree, so all of its
        // texts are searched.
        TestDevice.waitFor { TestDevice.texts(login.window.decorView).contains("Benutzername oder Passwort falsch") }
        // The button still being shown means the screen stayed on its form after the refusal.
        assertTrue(button.isShown)

        login.findViewById<EditText>(R.id.login_password).setText("lesen2025")
        button.performClick()
        // A successful login finishes the screen; the result code is then checked against the one
        // all logins return.
        TestDevice.waitFor { login.isFinishing }
        assertEquals(3081, shadowOf(login).resultCode)
        // Runs the pending main-thread work so MainActivity applies the login result to its drawer
        // before the check.
        TestDevice.idle()
        val drawer = main.get().findViewById<NavigationView>(R.id.nav_drawer)
        assertTrue(drawer.menu.findItem(R.id.nav_logout).isVisible)

        TestDevice.chooseInDrawer(main.get(), R.id.nav_logout)
        // The login entry becoming visible again marks the end of the logout, and only then is the
        // stored login state checked.
        TestDevice.waitFor { drawer.menu.findItem(R.id.nav_login)?.isVisible == true }
        assertFalse(app.appComponent.get(LoginHelper::class.java).isLoggedIn())
        main.pause().stop().destroy() // its collectors of the app's events (push, deep link) end with it
    }
}
