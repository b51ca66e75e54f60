/*
 * Loads issue 1001 from the backend through DataManager, starts DebugInfoScreenActivity for it
 * from a bare caller activity with DebugInfoScreenActivity.start, and builds the started intent
 * into the screen. The test passes once the screen's views show the issue's id, a field beyond the
 * title.
 */
package at.apa.pdfwlclient.ui.debuginfoscreen

import android.app.Activity
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import app.data.DataManager
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.runBlocking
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
class DebugInfoScreenTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    /** A shelf issue's debug info, opened as the shelves open it: the screen shows its fields (not only the title). */
    @Test
    fun showsTheIssue() {
        TestDevice.setUp()
        TestDevice.register()
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        // The cast fails the test unless loading the issue succeeds.
        val issue = runBlocking { app.appComponent.get(DataManager::class.java).getIssueById("1001") } as RemoteResult.Success
        // A plain Activity is enough as the caller; its shadow records the intent that start
        // fires.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        DebugInfoScreenActivity.start(caller, issue.data)
        val screen = Robolectric.buildActivity(DebugInfoScreenActivity::class.java, shadowOf(caller).nextStartedActivity).setup().get()
        // waitFor fails the test if the id never appears in the window's texts.
        TestDevice.waitFor { TestDevice.texts(screen.window.decorView).contains(issue.data.issueId) }
    }
}
