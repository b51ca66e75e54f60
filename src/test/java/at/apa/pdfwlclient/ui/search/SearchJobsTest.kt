/*
 * Runs the search from MainActivity's drawer under Robolectric twice: once online against the
 * archive with a region and time filter, and once offline over an issue downloaded beforehand. It
 * checks the results, the excerpt and the start of the article reader. startMain() brings up an
 * online main screen, and next() turns the next queued intent into a running activity.
 * openSearch() builds on next() and checks the query hint, which tells the two modes apart. Both
 * tests end with the same issue downloaded; tearDown() waits for that before starting a new
 * process, so no work from one test reaches the next.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Activity
import android.net.ConnectivityManager
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.SearchView
import androidx.fragment.app.DialogFragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.data.DataManager
import app.events.ConnectionStateHolder
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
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
import org.robolectric.shadows.ShadowNetwork
import java.io.File

/** The search that the main screen's drawer starts: online in the publisher's archive, offline in the issues on the device. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class SearchJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * These are getters, so the component and the repository are looked up on every access, not
     * once per test instance.
     */
    private val component get() = APAWlApp[app].appComponent
    private val repository get() = component.get(DataManager::class.java).localDataRepository

    /** Each test downloads an issue: it ends in the test's own app, and the next test's app starts without it. */
    @After
    fun tearDown() {
        TestDevice.waitFor { runBlocking { repository.isIssueFullyDownloaded("1002") } }
        // Lets work queued behind the download run before the process is replaced.
        repeat(10) { TestDevice.idle() }
        TestDevice.newProcess()
    }

    /** The main screen, online, of a device that has seen the login offer before. */
    private fun startMain(): MainActivity {
        TestDevice.setUp()
        TestDevice.register()
        component.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.connectWifi()
        // Waits for the connection state that the online search needs, because the online test
        // expects the archive hint.
        TestDevice.waitFor { ConnectionStateHolder.state.value == ConnectionStateHolder.ConnectionState(true, true) }
        return main
    }

    /** The screen the app starts next. */
    private fun next(): Activity {
        TestDevice.waitFor(60) { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        // Builds whatever class the intent names; asSubclass fails if that class is not an
        // Activity.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /** The drawer's search; returns the screen once it offers the search with [hint]. */
    private fun openSearch(main: MainActivity, hint: Int): SearchActivity {
        TestDevice.chooseInDrawer(main, R.id.nav_search)
        val search = next() as SearchActivity
        TestDevice.waitFor { search.findViewById<View>(R.id.search_nocontent).isShown }
        // The hint shows which search is offered: the archive when online, the device's issues
        // when offline.
        assertEquals(search.getString(hint), search.findViewById<SearchView>(R.id.search_view).queryHint)
        return search
    }

    /** The titles that the results list shows, once it shows some. */
    private fun results(search: SearchActivity): List<String> {
        val results = search.findViewById<RecyclerView>(R.id.search_results)
        TestDevice.waitFor { results.isShown && results.childCount > 0 }
        // The first text of each row is taken as its title.
        return (0 until results.adapter!!.itemCount).map { TestDevice.texts(results.getChildAt(it)).first() }
    }

    /** The article reader starts on [articleId]. */
    private fun opensArticle(articleId: String) = TestDevice.waitFor(60) { generateSequence { shadowOf(app).nextStartedActivity }.any {
        it.component?.className == ArticleReaderActivity::class.java.name && it.getStringExtra("BUNDLE_NEWSITEM_ID") == articleId } }

    @Test
    fun archiveSearchFindsAnArticleInTheChosenRegionAndTimeAndOpensIt() {
        val main = startMain()
        val search = openSearch(main, R.string.search_hint_shelf_archive)
        // in the last week the archive has nothing
        search.findViewById<SearchView>(R.id.search_view).setQuery("Stadt", true)
        val noResults = search.findViewById<View>(R.id.search_noresults)
        TestDevice.waitFor { noResults.isShown }
        assertEquals(search.getString(R.string.search_noresults_firstparagraph_archive), TestDevice.texts(noResults).first())
        // the filter: everything since the archive began, in the region Süd
        shadowOf(search).clickMenuItem(R.id.menu_searchfilter)
        TestDevice.waitFor { (search.supportFragmentManager.findFragmentByTag("SearchFilterBottomSheetFragment") as? DialogFragment)?.dialog?.isShowing == true }
        val sheet = (search.supportFragmentManager.findFragmentByTag("SearchFilterBottomSheetFragment") as DialogFragment).dialog!!
        sheet.findViewById<View>(R.id.timerange_everything).performClick()
        val regions = sheet.findViewById<RecyclerView>(R.id.filter_recyclerview)
        // Both region rows, Nord and Süd, must be bound before one of them is picked.
        TestDevice.waitFor { regions.childCount == 2 }
        (0 until 2).map { regions.getChildAt(it) as TextView }.first { it.text == "Süd" }.performClick()
        sheet.findViewById<View>(R.id.filter_button_ok).performClick()
        // Nord's issues tell of the Stadt too
        assertEquals(listOf("Neues Hallenbad eröffnet"), results(search))
        TestDevice.picture(search, File("target/search/archive.png"))
        // the issue is not on the device: its sheet offers it, and its download opens the article
        search.findViewById<RecyclerView>(R.id.search_results).getChildAt(0).performClick()
        // The result's issue is not on the device, so the tap shows the issue sheet instead of the
        // article; its positive button starts the download.
        TestDevice.waitFor { (search.supportFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as? DialogFragment)?.dialog?.isShowing == true }
        (search.supportFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as DialogFragment).dialog!!.findViewById<View>(R.id.positive_button).performClick()
        opensArticle("1002001")
    }

    @Test
    fun offlineSearchOfTheDownloadedIssuesFindsAnArticleAndOpensIt() {
        val main = startMain()
        // an issue on the device
        val manager = component.get(IssueOpenManager::class.java)
        // The download runs in main's lifecycleScope, so it ends if main is destroyed; the
        // dispatcher is given main to open the issue from.
        main.lifecycleScope.launch { manager.openIssue("1002", IssueOpenMetaData(), IssueOpenDispatcher(main, manager), null) }
        TestDevice.waitFor(60) { runBlocking { repository.isIssueFullyDownloaded("1002") } }
        // Pops every activity that opening the issue queued, so the searches below see only their
        // own starts.
        while (shadowOf(app).nextStartedActivity != null) Unit
        // the network goes
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        // Waits until both flags of the state are false, so the search opens in offline mode.
        TestDevice.waitFor { ConnectionStateHolder.state.value == ConnectionStateHolder.ConnectionState(false, false) }
        val search = openSearch(main, R.string.search_hint_shelf)
        search.findViewById<SearchView>(R.id.search_view).setQuery("Hallenbad", true)
        assertEquals(listOf("Neues Hallenbad eröffnet"), results(search))
        TestDevice.picture(search, File("target/search/local.png"))
        search.findViewById<RecyclerView>(R.id.search_results).getChildAt(0).performClick()
        opensArticle("1002001")
        // an ß before the match is one character of the text: the excerpt starts 90 characters before the match
        search.findViewById<SearchView>(R.id.search_view).setQuery("Bestehen", true)
        // The earlier results stay on screen until the new ones replace them, so the list is
        // polled for the new title.
        TestDevice.waitFor { results(search) == listOf("Bäckerei feiert 100 Jahre") }
        // The last text of the row is the excerpt around the match.
        val excerpt = TestDevice.texts(search.findViewById<RecyclerView>(R.id.search_results).getChildAt(0)).last()
        // The excerpt is passed as the message, so a failure prints the text that was shown.
        assertTrue(excerpt, excerpt.startsWith("... ationen backen in der Hauptstraße."))
    }
}
