package at.apa.pdfwlclient.pdfreader

import android.app.Activity
import android.graphics.BitmapFactory
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import androidx.lifecycle.lifecycleScope
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import com.radaee.reader.PDFGLLayoutView
import kotlinx.coroutines.launch
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The readers' jobs as a user meets them: an issue opened from the main screen is downloaded from
 * the stand-in by the program's own opener, which starts the reader it chooses.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class ReaderJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication()

    @After
    fun tearDown() = TestDevice.tearDown()

    /** On the main screen the user opens the issue (as its issue sheet does); returns the screen it opens in. */
    private fun openIssue(issueId: String, metaData: IssueOpenMetaData = IssueOpenMetaData()): Activity {
        TestDevice.setUp()
        TestDevice.connectWifi()
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = APAWlApp[app].appComponent.get(IssueOpenManager::class.java)
        main.lifecycleScope.launch { manager.openIssue(issueId, metaData, IssueOpenDispatcher(main, manager), null) }
        return next()
    }

    /** The screen the app starts next. */
    private fun next(): Activity {
        TestDevice.waitFor(60) { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    @Test
    fun pdfReaderShowsTheFirstPageOfADownloadedIssue() {
        val reader = openIssue("1002") as PDFReaderActivity
        val pdf = reader.findViewById<PDFGLLayoutView>(R.id.pdf_view)
        TestDevice.waitFor { pdf.currentPage == 0 }
        assertEquals(2, pdf.pageCount)
        val picture = TestDevice.picture(reader, File("target/readers/pdf-reader.png")).inputStream().use { BitmapFactory.decodeStream(it) }
        val location = IntArray(2).also { pdf.getLocationInWindow(it) }
        // the page's picture fills the view: the colour of the stand-in's first page, not a blank page
        assertNotEquals(0xFFFFFFFF.toInt(), picture.getPixel(location[0] + pdf.width / 2, location[1] + pdf.height / 2))
    }

    @Test
    fun tapOnAnArticleOpensItInTheArticleReaderAndBackOnItsPage() {
        val pdfReader = openIssue("1002") as PDFReaderActivity
        val pdf = pdfReader.findViewById<PDFGLLayoutView>(R.id.pdf_view)
        TestDevice.waitFor { pdf.currentPage == 0 }
        tap(pdf, pdf.width / 2f, pdf.height / 2f)
        val articleReader = next() as ArticleReaderActivity
        TestDevice.waitFor { articleReader.getCurrentNewsItem() != null }
        TestDevice.picture(articleReader, File("target/readers/article-reader.png"))
        assertEquals("Neues Hallenbad eröffnet", articleReader.getCurrentNewsItem()!!.title)
        articleReader.onBackPressedDispatcher.onBackPressed()
        assertTrue(articleReader.isFinishing)
        val result = shadowOf(articleReader)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // the PDF reader is told the article's page: the page it shows
        assertEquals(pdfReader.preferencesHelper.getLastClickedArticleId2("PDF", "1002"), result.resultIntent.getStringExtra("BUNDLE_PAGE_ID"))
    }
}
