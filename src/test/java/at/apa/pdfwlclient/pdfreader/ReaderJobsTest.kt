/*
 * Tests the readers a user reaches from the main screen for issues 1001 and 1002. openIssue
 * records the issue id, registers the device, marks the first-start login as shown and builds the
 * main screen. It then connects Wi-Fi and has IssueOpenManager open the issue, clicking the
 * requested reader if a reader-choice dialog appears. next builds whatever screen the app starts.
 * The tests drive the PDF reader, article reader, search, article tiles (read through Compose
 * semantics nodes) and slideshow, building each started screen with next. tearDown relies on
 * opened to know which issue's download to await before it drains the looper and starts a new
 * process.
 */
package at.apa.pdfwlclient.pdfreader

import android.app.Activity
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.view.children
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.data.DataManager
import app.issueopen.IssueOpenDispatcher
import app.prefs.AppPreferences
import app.ui.FileUtil
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesActivity
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesUiState
import at.apa.pdfwlclient.ui.articletiles.ArticleTilesViewModel
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.whitelabel.R
import com.radaee.reader.PDFGLLayoutView
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotEquals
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
import org.robolectric.shadows.ShadowDialog
import java.io.File

/**
 * The readers' jobs as a user meets them: an issue opened from the main screen is downloaded from
 * the stand-in by the program's own opener, which starts the reader it chooses.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// the PDF SDK's stand-in instrumented too: a sandbox of its own, free of the static state other classes' apps leave (event bus, loaders)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common", "com.radaee"])
class ReaderJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication()

    /**
     * Set by openIssue and read by tearDown.
     */
    private var opened = ""

    /** The issue's download ends in the test's own app: its events don't reach the next test's. */
    @After
    fun tearDown() {
        val repository = APAWlApp[app].appComponent.get(DataManager::class.java).localDataRepository
        // The test's own app must finish this download before the reset, or the download's events
        // would reach the next test's app.
        TestDevice.waitFor { runBlocking { repository.isIssueFullyDownloaded(opened) } }
        repeat(10) { TestDevice.idle() }
        TestDevice.newProcess()
    }

    /** On the main screen the user opens the issue (as its issue sheet does), choosing [reader] if asked; returns the screen it opens in. */
    private fun openIssue(issueId: String, metaData: IssueOpenMetaData = IssueOpenMetaData(), reader: Int = R.id.readerswitch_pdf): Activity {
        opened = issueId
        TestDevice.setUp()
        TestDevice.register()
        // not the first start: the login was offered then
        APAWlApp[app].appComponent.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.connectWifi()
        val manager = APAWlApp[app].appComponent.get(IssueOpenManager::class.java)
        main.lifecycleScope.launch { manager.openIssue(issueId, metaData, IssueOpenDispatcher(main, manager), null) }
        // The wait ends on either a started screen or a showing dialog. The opener may start a
        // reader directly, or it may first ask which reader to use.
        TestDevice.waitFor(60) { shadowOf(app).peekNextStartedActivity() != null || ShadowDialog.getLatestDialog()?.isShowing == true }
        // With no showing dialog the chain stops at null and nothing is clicked. With a dialog,
        // the reader entry is clicked, and the PDF reader is the default.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.findViewById<View>(reader)?.performClick()
        return next()
    }

    /** The screen the app starts next. */
    private fun next(): Activity {
        TestDevice.waitFor(60) { shadowOf(app).peekNextStartedActivity() != null }
        // peekNextStartedActivity only looks at the queue. nextStartedActivity then removes the
        // intent, so the following call sees the next start.
        val intent = shadowOf(app).nextStartedActivity
        // The class is resolved from the intent's component name, so next can build any screen.
        // Callers cast the result to the type they expect.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    private fun tap(view: View, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0))
        view.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0))
    }

    /** The article reader's menu: the user picks the entry [label]. */
    private fun chooseInArticleMenu(reader: ArticleReaderActivity, label: Int) {
        // The menu is opened only after the article has loaded, so the entries act on a current
        // article.
        TestDevice.waitFor { reader.getCurrentNewsItem() != null }
        shadowOf(reader).clickMenuItem(R.id.menu_popupmenu)
        // The popup's content view holds one view per entry. The entry is matched by comparing its
        // text with the label's string.
        val menu = shadowOf(app).latestPopupWindow.contentView as ViewGroup
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { (it as? TextView)?.text == reader.getString(label) }.performClick()
    }

    @Test
    fun pdfReaderShowsTheFirstPageOfADownloadedIssue() {
        val reader = openIssue("1002") as PDFReaderActivity
        val pdf = reader.findViewById<PDFGLLayoutView>(R.id.pdf_view)
        // Page index 0 is the first page. The wait ends once the reader shows it.
        TestDevice.waitFor { pdf.currentPage == 0 }
        // Issue 1002 has two pages.
        assertEquals(2, pdf.pageCount)
        val picture = TestDevice.picture(reader, File("target/readers/pdf-reader.png")).inputStream().use { BitmapFactory.decodeStream(it) }
        // The view's position in the window plus half its width and height gives the pixel at the
        // page's centre in the screenshot.
        val location = IntArray(2).also { pdf.getLocationInWindow(it) }
        // the page's picture fills the view: the colour of the stand-in's first page, not a blank page
        assertNotEquals(0xFFFFFFFF.toInt(), picture.getPixel(location[0] + pdf.width / 2, location[1] + pdf.height / 2))
    }

    @Test
    fun pdfReaderOpensTheRequestedPositionOfAnIssueReadBefore() {
        val read = openIssue("1002") as PDFReaderActivity
        TestDevice.waitFor { read.findViewById<PDFGLLayoutView>(R.id.pdf_view).currentPage == 0 }
        // the issue is opened again at its second page, named by position alone
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val manager = APAWlApp[app].appComponent.get(IssueOpenManager::class.java)
        main.lifecycleScope.launch { manager.openIssue("1002", IssueOpenMetaData(pagePosition = 1), IssueOpenDispatcher(main, manager), null) }
        val pdf = (next() as PDFReaderActivity).findViewById<PDFGLLayoutView>(R.id.pdf_view)
        // -1 means no page is shown yet. Waiting for any page, and only then asserting index 1,
        // fails the test if the reader settles on a different page.
        TestDevice.waitFor { pdf.currentPage != -1 }
        assertEquals(1, pdf.currentPage)
    }

    @Test
    fun tapOnAnArticleOpensItInTheArticleReaderAndBackOnItsPage() {
        val pdfReader = openIssue("1002") as PDFReaderActivity
        val pdf = pdfReader.findViewById<PDFGLLayoutView>(R.id.pdf_view)
        TestDevice.waitFor { pdf.currentPage == 0 }
        // A tap at the centre of the first page lands on an article, and the reader opens that
        // article.
        tap(pdf, pdf.width / 2f, pdf.height / 2f)
        val articleReader = next() as ArticleReaderActivity
        TestDevice.waitFor { articleReader.getCurrentNewsItem() != null }
        TestDevice.picture(articleReader, File("target/readers/article-reader.png"))
        assertEquals("Neues Hallenbad eröffnet", articleReader.getCurrentNewsItem()!!.title)
        // Going back finishes the article reader with a result for the PDF reader.
        articleReader.onBackPressedDispatcher.onBackPressed()
        assertTrue(articleReader.isFinishing)
        val result = shadowOf(articleReader)
        assertEquals(Activity.RESULT_OK, result.resultCode)
        // the PDF reader is told the article's page: the page it shows
        assertEquals(pdfReader.preferencesHelper.getLastClickedArticleId("PDF", "1002"), result.resultIntent.getStringExtra("BUNDLE_PAGE_ID"))
    }

    @Test
    fun tapOnAnArticleOfTheSecondPageOpensIt() {
        // Page id 100202 is the issue's second page, so the reader should settle on index 1.
        val pdfReader = openIssue("1002", IssueOpenMetaData(pageId = "100202")) as PDFReaderActivity
        val pdf = pdfReader.findViewById<PDFGLLayoutView>(R.id.pdf_view)
        TestDevice.waitFor { pdf.currentPage == 1 }
        // the page's own zip follows the issue's: the user taps once the issue is on the device
        val repository = APAWlApp[app].appComponent.get(DataManager::class.java).localDataRepository
        TestDevice.waitFor { runBlocking { repository.isIssueFullyDownloaded("1002") } }
        // The idle rounds let the work that the finished download posts run before the tap.
        repeat(10) { TestDevice.idle() }
        tap(pdf, pdf.width / 2f, pdf.height / 2f)
        val articleReader = next() as ArticleReaderActivity
        TestDevice.waitFor { articleReader.getCurrentNewsItem() != null }
        assertEquals("Bäckerei feiert 100 Jahre", articleReader.getCurrentNewsItem()!!.title)
    }

    @Test
    fun bookmarkAnArticleInTheArticleReader() {
        val reader = openIssue("1002", IssueOpenMetaData(newsItemId = "1002002")) as ArticleReaderActivity
        chooseInArticleMenu(reader, R.string.articlereader_menu_bookmark_add)
        val repository = APAWlApp[app].appComponent.get(DataManager::class.java).localDataRepository
        // The bookmark is saved asynchronously, so the test first waits for a non-empty list.
        // single() then fails if the action saved more than one bookmark.
        TestDevice.waitFor { runBlocking { repository.getAllBookmarks() }.isNotEmpty() }
        val bookmark = runBlocking { repository.getAllBookmarks() }.single()
        assertEquals("1002002" to "Bäckerei feiert 100 Jahre", bookmark.newsItemId to bookmark.newsItemName)
        assertEquals("1002", bookmark.issueId)
    }

    @Test
    fun searchInTheIssueFindsAnArticleAndOpensIt() {
        val reader = openIssue("1002", IssueOpenMetaData(newsItemId = "1002001")) as ArticleReaderActivity
        chooseInArticleMenu(reader, R.string.articlereader_menu_search)
        val search = next() as SearchActivity
        // Passing true submits the query, which starts the search.
        search.findViewById<SearchView>(R.id.search_view).setQuery("Bäckerei", true)
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        // Results load asynchronously. A child in the list means at least one row has been laid
        // out.
        TestDevice.waitFor { results.childCount > 0 }
        TestDevice.picture(search, File("target/readers/search.png"))
        // Exactly one article matches the query in this issue.
        assertEquals(1, results.adapter!!.itemCount)
        // The rows' texts are the failure message, to show what the list held.
        assertTrue(TestDevice.texts(results).toString(), TestDevice.texts(results).any { "Bäckerei feiert 100 Jahre" in it })
        results.getChildAt(0).performClick()
        // the article reader opens on the found article (the first one may open once more as the issue completes)
        TestDevice.waitFor { generateSequence { shadowOf(app).nextStartedActivity }.any {
            it.component?.className == ArticleReaderActivity::class.java.name && it.getStringExtra("BUNDLE_NEWSITEM_ID") == "1002002" } }
    }

    @Test
    fun articleTilesShowTheIssuesArticles() {
        // Choosing the article entry in the reader dialog opens the tiles screen instead of the
        // PDF reader.
        val tiles = openIssue("1002", reader = R.id.readerswitch_article) as ArticleTilesActivity
        // ViewModelProvider on the activity returns the model instance that the screen itself
        // uses.
        val model = ViewModelProvider(tiles)[ArticleTilesViewModel::class.java]
        TestDevice.waitFor { model.getTilesFlow().value is ArticleTilesUiState.Ready }
        TestDevice.picture(tiles, File("target/readers/article-tiles.png"))
        // The state's text form contains the tile titles, so finding both titles shows the tiles
        // were built from the issue's articles.
        val state = model.getTilesFlow().value.toString()
        assertTrue(state, "Neues Hallenbad eröffnet" in state && "Bäckerei feiert 100 Jahre" in state)
    }

    /** An issue with a supplement: the tiles of both parts show (on a tall screen, all at once), and a tile opens its article. */
    @Test
    @Config(qualifiers = "h2000dp")
    fun articleTilesShowTheSupplementAndATileOpensItsArticle() {
        // Anna's subscription covers Nord and its sports supplement
        APAWlApp[app].appComponent.get(AppPreferences::class.java).apply { aboNumber = "anna@example.com"; setAboPassword("lesen2025") }
        // The credentials are stored before openIssue builds the main screen. The tall screen
        // qualifier lays out every tile, so clickable can find a node for each.
        val tiles = openIssue("1001", reader = R.id.readerswitch_article) as ArticleTilesActivity
        val model = ViewModelProvider(tiles)[ArticleTilesViewModel::class.java]
        TestDevice.waitFor { model.getTilesFlow().value is ArticleTilesUiState.Ready }
        // the picture lays the screen out: the tiles of the issue and of its supplement
        TestDevice.picture(tiles, File("target/readers/article-tiles-supplement.png"))
        // A tile of the main issue can be clicked.
        assertTrue(clickable(tiles, "Nordbrücke wird saniert") != null)
        // a tap on the supplement's chip selects that chip alone
        clickable(tiles, "Sport")!!.config[SemanticsActions.OnClick].action!!()
        TestDevice.idle()
        // The selected nodes are mapped to their single text. Only the supplement's chip may be
        // selected.
        assertEquals(listOf("Sport"), nodes(tiles).filter { it.config.getOrNull(SemanticsProperties.Selected) == true }
            .map { it.config[SemanticsProperties.Text].single().text }.toList())
        // A tile from the supplement opens its own article in the article reader.
        clickable(tiles, "Heimsieg im Derby")!!.config[SemanticsActions.OnClick].action!!()
        val reader = next() as ArticleReaderActivity
        TestDevice.waitFor { reader.getCurrentNewsItem() != null }
        assertEquals("Heimsieg im Derby", reader.getCurrentNewsItem()!!.title)
    }

    /** The node of the screen's Compose content that shows [text] and takes a click. */
    private fun clickable(activity: Activity, text: String): SemanticsNode? =
        nodes(activity).firstOrNull { SemanticsActions.OnClick in it.config && it.config.getOrNull(SemanticsProperties.Text).orEmpty().any { t -> t.text == text } }

    /** The nodes of the screen's Compose content. */
    private fun nodes(activity: Activity): Sequence<SemanticsNode> {
        // Walks the view tree depth-first, with each view coming before its children.
        fun views(view: View): Sequence<View> = sequenceOf(view) + ((view as? ViewGroup)?.children?.flatMap(::views) ?: emptySequence())
        // Walks the semantics tree the same way, from a node down through its children.
        fun nodes(node: SemanticsNode): Sequence<SemanticsNode> = sequenceOf(node) + node.children.asSequence().flatMap(::nodes)
        // single() requires exactly one Compose root in the window. Walking from its semantics
        // root yields every node on the screen.
        return nodes(views(activity.window.decorView).filterIsInstance<ViewRootForTest>().single().semanticsOwner.rootSemanticsNode)
    }

    @Test
    fun addOnLinkInAnArticleOpensTheSlideshowWithItsPictures() {
        val reader = openIssue("1002", IssueOpenMetaData(newsItemId = "1002001")) as ArticleReaderActivity
        // The article must be loaded before the test can read its directory and page name.
        TestDevice.waitFor { reader.getCurrentNewsItem() != null }
        // the user follows the add-on link of the article's page, which the page's web view hands to the reader's client
        val item = reader.getCurrentNewsItem()!!
        // The article's page file lies under the issue directory, at the item's directory plus its
        // html name.
        val page = File(APAWlApp[app].appComponent.get(FileUtil::class.java).issueDirectory("1002"), "${item.directory}/${item.html}")
        // The page file exists only after the article's files are on the device.
        TestDevice.waitFor { page.exists() }
        // The first articlereader addon href is taken from the page and passed to the reader's
        // client, as a tapped link would be. The !! fails if the page has no such link.
        reader.articleReaderWebViewClient.handleUrl(Uri.parse(Regex("href=\"(articlereader://addon[^\"]+)\"").find(page.readText())!!.groupValues[1]))
        val slideshow = next() as SlideshowActivity
        val pager = slideshow.findViewById<ViewPager2>(R.id.slideshow_view_pager)
        // its zip is fetched from the stand-in: both pictures, the first one shown
        TestDevice.waitFor { pager.adapter?.itemCount == 2 && slideshow.findViewById<ImageView>(R.id.slideshow_image)?.drawable != null }
        TestDevice.picture(slideshow, File("target/readers/slideshow.png"))
    }
}
