/*
 * Drives PremiumContentChecker.runPremiumContentCheck through a series of logins against the local
 * backend, recording which of its three callbacks fires for each content type. The checker and the
 * preferences both come from the app's component after TestDevice.setUp and a device registration,
 * so they share the stored login. The order of calls matters, because later results rest on the
 * types that earlier checks cached.
 */
package app.premium

import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.LoginHelper
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

/** Which premium content opens, as the dashboard's widgets ask the app's checker, against the stand-in's abo server. */
@RunWith(RobolectricTestRunner::class)
class PremiumContentCheckerTest {

    @Test
    fun premiumContentOpensOnlyForAnAboThatIncludesIt() = runBlocking {
        TestDevice.setUp()
        val component = APAWlApp.appComponent(RuntimeEnvironment.getApplication())
        component.get(DataManager::class.java).registerDevice()
        val prefs = component.get(AppPreferences::class.java)
        val checker = component.get(PremiumContentChecker::class.java)
        val results = mutableListOf<String>()
        // Each callback appends one line, so the list shows which callback fired and in what
        // order. The login callback's first argument is the reason code.
        suspend fun open(type: String?) =
            checker.runPremiumContentCheck(type, { results += "open $type" }, { results += "refused $type" }, { code, _, _ -> results += "login $type $code" })

        open(null)          // free content
        open("PODCAST")     // premium, nobody logged in
        prefs.aboNumber = "anna@example.com"
        prefs.setAboPassword("lesen2025")
        open("PODCAST")     // Anna's abo includes podcasts (asks the server)
        open("VIDEO")       // but no videos (the types kept for a day)
        prefs.setAboPassword("changed-elsewhere")
        // Zeroing the time of the last types call makes the next check ask the server again
        // instead of using the cached types.
        prefs.lastPremiumContentTypesCall = 0
        open("PODCAST")     // the server no longer knows the login: logged out, login again

        // The login callback gets a null code when nobody is logged in, and AUTH_ERROR when the
        // server refuses the stored login.
        assertEquals(listOf("open null", "login PODCAST null", "open PODCAST", "refused VIDEO", "login PODCAST AUTH_ERROR"), results)
        // The refused login also logs the user out.
        assertFalse(component.get(LoginHelper::class.java).isLoggedIn())
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }
}
