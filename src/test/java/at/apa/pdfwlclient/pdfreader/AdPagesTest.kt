/*
 * Tests the PDF reader's two kinds of ad page for issue 1001. openPage prepares a registered,
 * logged-in device with every privacy vendor accepted and builds the main screen. It then connects
 * Wi-Fi and has IssueOpenManager open the issue at a page id. next picks the started screen for
 * that page out of the app's started activities and builds it. The tests either tap the page view
 * or inspect the web view laid over it. Each teardown waits for the issue download to finish,
 * drains the looper and starts a new process, so later tests never see this test's state.
 */
package at.apa.pdfwlclient.pdfreader

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import androidx.lifecycle.lifecycleScope
import app.data.DataManager
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.popover.EPaperPopoverActivity
import at.apa.pdfwlclient.whitelabel.R
import com.radaee.reader.PDFGLLayoutView
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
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
import privacy.PrivacyManager
import privacy.base.VendorState
import privacy.base.VendorType
import java.io.File

/**
 * The ad pages of issue 1001 in the PDF reader: its own ad page, whose popover a tap opens, and the ad
 * server's page for it, shown as a web page over the page.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common", "com.radaee"])
class AdPagesTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * This is a getter, not a stored value. Each read fetches the component of the current app,
     * including after newProcess has replaced the app.
     */
    private val component get() = APAWlApp[app].appComponent

    @After
    fun tearDown() {
        val repository = component.get(DataManager::class.java).localDataRepository
        // Waiting for the full download before the reset keeps the download's late events from
        // landing in the next test's app.
        TestDevice.waitFor(60) { runBlocking { repository.isIssueFullyDownloaded("1001") } }
        // The idle rounds let work posted by the finishing download run before the sandbox is
        // reset.
        repeat(10) { TestDevice.idle() }
        TestDevice.newProcess()
    }

    /** Anna, logged in with her abo, opens page [pageId] of issue 1001 from the main screen: the PDF reader shows it. */
    private fun openPage(pageId: String): PDFReaderActivity {
        TestDevice.setUp()
        TestDevice.plainSecureStore()
        val prefs = component.get(AppPreferences::class.java)
        TestDevice.register()
        // Every vendor type is accepted and the privacy screen is marked as shown, so no consent
        // step stands between the main screen and the reader.
        component.get(PrivacyManager::class.java).run { applyVendorStates(VendorType.entries.map { VendorState(it, true) }); onPrivacyFragmentShown(app) }
        // Marking the login as already shown keeps the main screen from starting the login screen.
        prefs.setHasLoginBeenShownFirstAppStart(true)
        prefs.aboNumber = "anna@example.com"
        prefs.setAboPassword("lesen2025")
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.connectWifi()
        val manager = component.get(IssueOpenManager::class.java)
        // openIssue suspends, so it runs in the main screen's lifecycle scope. The dispatcher uses
        // the main screen to start whichever reader the manager picks.
        main.lifecycleScope.launch { manager.openIssue("1001", IssueOpenMetaData(pageId = pageId), IssueOpenDispatcher(main, manager), null) }
        val reader = next(PDFReaderActivity::class.java, pageId)
        val pdf = reader.findViewById<PDFGLLayoutView>(R.id.pdf_view)
        // Both pages opened here come after the first page. A current page above 0 therefore means
        // the requested page is showing, not merely that the reader has loaded.
        TestDevice.waitFor { pdf.currentPage > 0 }
        return reader
    }

    /** The screen of [type] for page [pageId] that the app starts next (the openers of earlier tests' apps may start others). */
    private fun <T : Activity> next(type: Class<T>, pageId: String): T {
        var intent: Intent? = null
        TestDevice.waitFor(60) {
            // The sequence pulls started intents until the queue is empty, where
            // nextStartedActivity returns null. Intents that don't match are consumed and dropped,
            // so stale starts can't be picked up by a later call.
            intent = generateSequence { shadowOf(app).nextStartedActivity }.firstOrNull { it.component?.className == type.name && it.getStringExtra("BUNDLE_PAGE_ID") == pageId }
            intent != null
        }
        // The screen is built from the matched intent, so it receives extras such as
        // BUNDLE_PAGE_ID.
        return Robolectric.buildActivity(type, intent).setup().get()
    }

    /** The user taps the middle of the page view. */
    private fun tap(pdf: View) {
        val time = SystemClock.uptimeMillis()
        // A down event and an up event at the view's centre, 50 ms apart, make a short tap.
        pdf.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, pdf.width / 2f, pdf.height / 2f, 0))
        pdf.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, pdf.width / 2f, pdf.height / 2f, 0))
    }

    @Test
    fun tapOnAPopoverAdPageOpensItsPopover() {
        // the issue's own ad page (after pages 1 and 2 and the ad server's page)
        val reader = openPage("100103")
        tap(reader.findViewById(R.id.pdf_view))
        val popover = next(EPaperPopoverActivity::class.java, "100103")
        TestDevice.picture(popover, File("target/readers/popover.png"))
        // The popover's web view is the first child of main_content. Its last loaded URL points to
        // a file in the ad's folder.
        val shown = shadowOf(popover.findViewById<ViewGroup>(R.id.main_content).getChildAt(0) as WebView).lastLoadedUrl
        assertTrue(shown, shown.endsWith("/ad_100103/index.html"))
        // Stripping the file scheme gives a local path. The text read from that path shows the
        // ad's own content is on disk.
        assertTrue("Gartenmarkt" in File(shown.removePrefix("file://")).readText())
        popover.findViewById<View>(R.id.jpg_viewer_dialog_close_button).performClick()
        // The close button finishes the popover.
        assertTrue(popover.isFinishing)
    }

    @Test
    fun theAdServersPageShowsOverThePageAndIsCounted() {
        // the ad server's page: its statsId is its id
        val reader = openPage("ad-31-1001")
        val page = reader.findViewById<View>(R.id.pdf_view).parent as ViewGroup
        // single() fails if the ad web view is missing or appears twice among the page view's
        // siblings.
        val ad = (0 until page.childCount).map { page.getChildAt(it) }.filterIsInstance<PDFAdWebView>().single()
        assertEquals(View.VISIBLE, ad.visibility)
        assertEquals(TestDevice.base + "/pages/ad-spring.html", shadowOf(ad).lastLoadedUrl)
        // The tracker events are read under their lock. A PresentAdPage event shows that
        // displaying the ad server's page was counted.
        TestDevice.waitFor { synchronized(TestDevice.server.store.trackerEvents) {
            TestDevice.server.store.trackerEvents.any { it.jsonObject["eventName"]?.jsonPrimitive?.content == "PresentAdPage" } } }
    }

    @Test
    fun afterTheAdServersPageTheNextPageShowsAndTakesTaps() {
        val pdf = openPage("ad-31-1001").findViewById<PDFGLLayoutView>(R.id.pdf_view)
        // the user turns on to the issue's own ad page and taps it
        pdf.goToPage(pdf.currentPage + 1)
        TestDevice.idle()
        tap(pdf)
        // next waits for the popover of page 100103. The test fails if the tap never reaches the
        // page behind the ad view.
        next(EPaperPopoverActivity::class.java, "100103")
    }
}
