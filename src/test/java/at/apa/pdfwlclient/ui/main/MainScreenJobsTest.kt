/*
 * Exercises the jobs of the main screen's tabs under Robolectric. Each test starts the app from
 * its launcher activity through the consent screen to MainActivity with startMain, with
 * preferences written beforehand. Every activity is built by open and recorded in screens, so
 * close can destroy them newest first, drain the main looper and reset the process state before
 * the next test. follow builds the next started activity after checking its class, and further
 * helpers search fragment and view trees for the resumed fragment of a type, the first view of a
 * type or the view showing a given text. The tests wait on backend-driven adapters, downloads and
 * dialogs before they assert counts, texts and intent extras.
 */
package at.apa.pdfwlclient.ui.main

import android.app.Activity
import android.app.Application
import android.view.View
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.DialogFragment
import androidx.recyclerview.widget.RecyclerView
import android.view.accessibility.AccessibilityManager
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityIssueActivity
import at.apa.pdfwlclient.ui.main.accessibility.AccessibilityShelfFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import androidx.viewpager2.widget.ViewPager2
import android.webkit.WebView
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewOfflineAction
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewPodcast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewTopArticle
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewWebView
import java.io.File
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager
import android.view.ViewGroup
import android.widget.TextView
import at.apa.pdfwlclient.ui.authentification.nativeauth.NativeAuthActivity
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import app.data.DataManager
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.launch
import org.robolectric.shadows.ShadowLog
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.multishelf.MultiShelfFragment
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.After
import org.junit.BeforeClass
import org.robolectric.android.controller.ActivityController
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/** The jobs of the main screen's tabs: dashboard, shelves, the issue sheet, My issues, bookmarks, accessibility shelf. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
// "app.events" (instrumented in any case) gives the class a sandbox of its own: the app's process-wide event
// buses start without the subscribers that apps of other test classes left, as in a new process
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common", "app.events"])
class MainScreenJobsTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app: Application = RuntimeEnvironment.getApplication()
    /**
     * Looked up on every read from the component of the current test's app.
     */
    private val dataManager: DataManager get() = APAWlApp[app].appComponent.get(DataManager::class.java)

    /** The launcher → consent accepted → the main screen, for a user who has seen the login offer before. */
    private fun startMain(configure: (AppPreferences) -> Unit = {}): MainActivity {
        // The preferences are written with their own AppPreferences before any activity starts, so
        // the skipped login offer and the configure hook's values are in place when the app first
        // reads them; the notification permission is granted so no prompt gets in the way.
        TestDevice.setUp()
        AppPreferences(app).apply { setHasLoginBeenShownFirstAppStart(true) }.let(configure)
        shadowOf(app).grantPermissions(android.Manifest.permission.POST_NOTIFICATIONS)
        // The class comes from the package manager's launch intent, so the test starts where a tap
        // on the app icon would.
        var top: Activity = open(app.packageManager.getLaunchIntentForPackage(app.packageName)!!.component!!.className)
        TestDevice.connectWifi()
        // Each round opens any newly started activity as the new top and clicks accept-all if the
        // consent button is shown on it, and it ends once the top is MainActivity; the chain takes
        // several steps, so the limit is raised above the default.
        TestDevice.waitFor(60) {
            shadowOf(app).nextStartedActivity?.let { top = open(it.component!!.className, it) }
            top.findViewById<View>(R.id.privacy_acceptall)?.takeIf { it.isShown }?.performClick()
            top is MainActivity
        }
        return top as MainActivity
    }

    /**
     * Every controller open builds, in opening order, for close to tear down.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    /**
     * Runs the same steps as setup (create, start, postCreate, resume, visible) on a class named
     * at runtime, and records the controller.
     */
    private fun open(className: String, intent: android.content.Intent? = null): Activity =
        Robolectric.buildActivity(Class.forName(className).asSubclass(Activity::class.java), intent)
            .create().start().postCreate(null).resume().visible().also { screens += it }.get()

    /** The screens close, so that the next test's app starts in the background as a fresh one does. */
    @After
    fun close() {
        // Reversed, so screens opened later, which sit on top, are destroyed before the ones below
        // them; screens already destroyed are skipped.
        screens.reversed().forEach { if (!it.get().isDestroyed) it.pause().stop().destroy() }
        // what the app still has to do on its main thread is done before the next test's looper starts empty
        repeat(10) { TestDevice.idle() }
        // the issues a test downloaded stay in its app's database, not the next one's
        TestDevice.newProcess()
    }

    /**
     * Takes the next started intent, fails if there is none or it names another class, then builds
     * it through open so close destroys it too; the cast holds because open built that class.
     */
    private fun <T : Activity> follow(type: Class<T>): T {
        val next = shadowOf(app).nextStartedActivity
        assertEquals(type.name, next?.component?.className)
        return open(type.name, next) as T
    }

    /**
     * Zero while no adapter is set, so a wait can compare counts before the list is bound.
     */
    private val RecyclerView.count get() = adapter?.itemCount ?: 0

    /** The view of the shown fragment of that type, in the activity's fragment tree. */
    private fun <T : Fragment> FragmentActivity.shownFragment(type: Class<T>): T? {
        // Depth first through child managers, returning the first resumed fragment of the type; a
        // fragment that is only added does not count.
        fun find(manager: FragmentManager): Fragment? = manager.fragments.firstNotNullOfOrNull { if (type.isInstance(it) && it.isResumed) it else find(it.childFragmentManager) }
        return find(supportFragmentManager)?.let(type::cast)
    }

    private fun <T : Fragment> FragmentActivity.shown(type: Class<T>): View? = shownFragment(type)?.view

    /** Clicks the view that shows the text (or the first of its parents that takes clicks). */
    private fun click(root: View, text: String) {
        // Matches only shown TextViews whose text equals the given one, depth first, and fails
        // with every text under root if none does.
        fun find(view: View): View? = if (view is TextView && view.isShown && view.text.toString() == text) view
            else (view as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { find(group.getChildAt(it)) } }
        var view = find(root) ?: throw AssertionError("no \"$text\" in " + TestDevice.texts(root))
        // Climbs to the first view with a click listener, since it may sit on a container of the
        // text rather than on the text itself.
        while (!view.hasOnClickListeners()) view = view.parent as View
        view.performClick()
    }

    /**
     * Asks the local repository directly whether the issue's files are usable, independently of
     * any screen.
     */
    private fun readable(issueId: String) = runBlocking { dataManager.localDataRepository.isIssueReadable(issueId) }

    /** The first view of the type under the root. */
    private fun <T : View> View.first(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).first(type) } }

    private fun ViewPager2.count() = adapter?.itemCount ?: 0

    /** The dashboard's widgets fill from the stand-in's configs and feeds; the action and offline widgets open their pages. */
    @Test
    fun dashboardWidgetsFillFromTheBackend() {
        // Each widget type is located by its class under the dashboard's view, and its list or
        // pager under it.
        val main = startMain()
        val dashboard = main.shown(DashboardFragment::class.java)!!
        fun <T : View> widget(type: Class<T>) = dashboard.first(type)!!
        val latest = widget(WidgetViewLatestIssuesList::class.java).first(RecyclerView::class.java)!!
        val region = widget(WidgetViewLatestIssuesPager::class.java).first(ViewPager2::class.java)!!
        val pagers = listOf(WidgetViewRssFeed::class.java, WidgetViewPodcast::class.java, WidgetViewVideoCast::class.java, WidgetViewTopArticle::class.java)
            .map { widget(it).first(ViewPager2::class.java)!! }
        // The lists and pagers fill from separate backend requests, so a single wait covers all of
        // them before any count is compared.
        TestDevice.waitFor { latest.count > 0 && region.count() > 0 && pagers.all { it.count() > 0 } }
        assertEquals(2, latest.count)                   // "latest": the newest issue of each mutation, Nord and Süd
        assertEquals(2, region.count())                 // "region" (Nord): 1004 and 1001, 1003 being replaced by 1004
        // The pager counts follow the order of the pagers list: RSS feed, podcast, video cast, top
        // article.
        assertEquals(listOf(2, 1, 1, 1), pagers.map { it.count() })   // news.rss items, podcast channels, videos.rss items, pages of top articles
        assertEquals("${TestDevice.base}/dashboard/web.html", shadowOf(widget(WidgetViewWebView::class.java).first(WebView::class.java)).lastLoadedUrl)
        (widget(WidgetViewAction::class.java).parent as View).performClick()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // The action widget opens the in-app browser on its configured page, passed as BUNDLE_URL.
        assertEquals("${TestDevice.base}/dashboard/action.html", follow(InAppWebViewActivity::class.java).intent.getStringExtra("BUNDLE_URL"))
        // the offline widget has its pages on the device, and opens them from there
        TestDevice.waitFor { File(app.filesDir, "issues/widgets/Puzzle/index.html").exists() }
        (widget(WidgetViewOfflineAction::class.java).parent as View).performClick()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("file://${File(app.filesDir, "issues/widgets/Puzzle/index.html")}",
            follow(InAppWebViewActivity::class.java).intent.getStringExtra("BUNDLE_URL"))
    }

    /** A top article of an issue not on the device offers the issue in the sheet; it's paid, so its download asks for the login. */
    @Test
    fun topArticleOffersItsIssueInTheSheet() {
        val main = startMain()
        val dashboard = main.shownFragment(DashboardFragment::class.java)!!
        // The top article's title comes from the backend, so the test waits until it shows before
        // clicking it.
        TestDevice.waitFor { "Wahlkampf beginnt" in TestDevice.texts(dashboard.requireView()) }
        click(dashboard.requireView(), "Wahlkampf beginnt")
        // The sheet is a DialogFragment under this tag in the dashboard's child fragment manager;
        // the wait needs its dialog showing, not only the fragment added.
        TestDevice.waitFor { (dashboard.childFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as? DialogFragment)?.dialog?.isShowing == true }
        val sheet = (dashboard.childFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as DialogFragment).dialog!!
        assertEquals("Sample Daily Nord, 04.03.2025", TestDevice.texts(sheet.window!!.decorView).first())
        // The positive button asks for the download; without a login, the paid issue starts
        // NativeAuthActivity with the issue's id.
        sheet.findViewById<View>(R.id.positive_button).performClick()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        assertEquals("1004", follow(NativeAuthActivity::class.java).intent.getStringExtra("BUNDLE_ISSUE_ID"))
        // The refused download leaves 1004 unreadable on the device.
        assertFalse(readable("1004"))
    }

    /** A free issue tapped on its shelf row is downloaded and opened, and My issues lists it. */
    @Test
    fun issueTappedOnTheShelfLandsInMyIssues() {
        val main = startMain()
        main.findViewById<View>(R.id.navigation_multishelf).performClick()
        TestDevice.waitFor { main.shown(MultiShelfFragment::class.java)?.findViewById<RecyclerView>(R.id.recyclerview)?.count == 2 }
        val rows = main.shown(MultiShelfFragment::class.java)!!.findViewById<RecyclerView>(R.id.recyclerview)
        // Re-read on every call, because the row's view holder and its carousel may not exist yet
        // or may be rebound while the shelf loads.
        fun southRow() = rows.findViewHolderForAdapterPosition(1)?.itemView?.findViewById<RecyclerView>(R.id.recyclerview_carousel)
        TestDevice.waitFor { southRow()?.findViewHolderForAdapterPosition(0) != null }
        southRow()!!.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        // Index 1 of the rows is the south row and its first card is issue 1002; the wait ends
        // once the repository reports it readable.
        TestDevice.waitFor(60) { readable("1002") }
        // the app then asks in which reader to open it (the readers' part)
        main.findViewById<View>(R.id.navigation_personal).performClick()
        // My issues must then list exactly that one downloaded issue.
        TestDevice.waitFor { main.shown(MyIssuesFragment::class.java)?.findViewById<RecyclerView>(R.id.recyclerview)?.count == 1 }
    }

    /** An issue with a supplement, tapped on its shelf row, offers its parts in a dialog; the supplement tapped there is opened. */
    @Test
    fun subIssueDialogOpensTheSupplement() {
        // Anna's subscription covers Nord and its sports supplement
        val main = startMain { it.aboNumber = "anna@example.com"; it.setAboPassword("lesen2025") }
        main.findViewById<View>(R.id.navigation_multishelf).performClick()
        TestDevice.waitFor { main.shown(MultiShelfFragment::class.java)?.findViewById<RecyclerView>(R.id.recyclerview)?.count == 2 }
        val shelf = main.shownFragment(MultiShelfFragment::class.java)!!
        val rows = shelf.requireView().findViewById<RecyclerView>(R.id.recyclerview)
        TestDevice.waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.recyclerview_carousel)?.count == 2 }
        // Nord: 1004, then 1001 with its supplement
        val nord = rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<RecyclerView>(R.id.recyclerview_carousel)
        // The second card may be off-screen, so the carousel scrolls to it and waits for its view
        // holder before the click.
        nord.scrollToPosition(1)
        TestDevice.waitFor { nord.findViewHolderForAdapterPosition(1) != null }
        nord.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        // The shelf's child fragment manager holds the dialog under "SubmutationsDialog"; the wait
        // needs its dialog showing.
        TestDevice.waitFor { (shelf.childFragmentManager.findFragmentByTag("SubmutationsDialog") as? DialogFragment)?.dialog?.isShowing == true }
        val dialog = (shelf.childFragmentManager.findFragmentByTag("SubmutationsDialog") as DialogFragment).dialog!!
        val list = dialog.findViewById<RecyclerView>(R.id.submutations_recyclerview)
        // the sub-issue (the supplement) is laid out in the dialog's list, and a tap there opens it
        TestDevice.waitFor { list.findViewHolderForAdapterPosition(0)?.itemView?.isShown == true }
        list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.cardView).performClick()
        // The full download of 1005, the issue tapped in the dialog, is the sign that it was
        // opened.
        TestDevice.waitFor(60) { runBlocking { dataManager.localDataRepository.isIssueFullyDownloaded("1005") } }
    }

    /** Once as many issues are downloaded as configured (five), the main screen asks Play for a review of the app as the user comes back to it. */
    @Test
    fun mainScreenAsksForAReviewAfterEnoughDownloadedIssues() {
        // four issues downloaded in earlier runs
        val main = startMain { prefs -> repeat(4) { prefs.incrementRatingDialogDownloadedIssuesCount() } }
        val manager = APAWlApp[app].appComponent.get(IssueOpenManager::class.java)
        // Opened through IssueOpenManager as a background download in MainActivity's lifecycle
        // scope; the finished download takes the counter from four to five.
        main.lifecycleScope.launch { manager.openIssue("1002", IssueOpenMetaData(isBackgroundDownload = true), IssueOpenDispatcher(main, manager), null) }
        TestDevice.waitFor(60) { AppPreferences(app).ratingDialogDownloadedIssuesCount == 5 }
        // Play's review library logs each request the app makes (the host has no Play Store to answer it)
        fun reviewRequested() = ShadowLog.getLogs().any { it.tag == "PlayCore" && "requestInAppReview" in it.msg }
        assertFalse(reviewRequested())
        // the user comes back to the main screen
        screens.first { it.get() === main }.pause().resume()
        TestDevice.waitFor { reviewRequested() }
    }

    /** The personal tab lists a bookmark; its issue not on the device, a tap offers the issue in the sheet. */
    @Test
    fun bookmarkOffersItsIssueInTheSheet() {
        val main = startMain()
        // The bookmark is written straight into the local repository and points at issue 1001,
        // which is not on the device.
        runBlocking { dataManager.localDataRepository.insertBookmark(Bookmark("1001001", "Nordbrücke wird saniert", "Ab Montag gesperrt.",
            issueId = "1001", issueTitle = "Sample Daily Nord", issueDate = "2025-03-03")) }
        main.findViewById<View>(R.id.navigation_personal).performClick()
        TestDevice.waitFor { main.shown(PersonalFragment::class.java) != null }
        // Page 1 of the personal tab's pager is the bookmarks page.
        main.shown(PersonalFragment::class.java)!!.first(ViewPager2::class.java)!!.currentItem = 1
        TestDevice.waitFor { main.shown(BookmarksFragment::class.java)?.first(RecyclerView::class.java)?.count == 1 }
        click(main.shown(BookmarksFragment::class.java)!!, "Nordbrücke wird saniert")
        TestDevice.waitFor { (main.supportFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as? DialogFragment)?.dialog?.isShowing == true }
        val sheet = (main.supportFragmentManager.findFragmentByTag("IssueBottomSheetFragment_FLAG") as DialogFragment).dialog!!
        // The sheet's first two texts are the issue's title with its formatted date, then the
        // bookmark text filled with the article's title.
        assertEquals(listOf("Sample Daily Nord, 03.03.2025", main.getString(R.string.bottomsheet_issuedownload_text_bookmark, "Nordbrücke wird saniert")),
            TestDevice.texts(sheet.window!!.decorView).take(2))
    }

    /** On a tablet with TalkBack on, a user who chose the accessibility mode for always starts on its shelf, once it lists its issues. */
    private fun startOnAccessibilityShelf(): MainActivity {
        // Turning on both accessibility and touch exploration in the shadow AccessibilityManager
        // makes TalkBack appear active to the app.
        val accessibility = shadowOf(app.getSystemService(android.content.Context.ACCESSIBILITY_SERVICE) as AccessibilityManager)
        accessibility.setEnabled(true)
        accessibility.setTouchExplorationEnabled(true)
        // The mode is stored as chosen, and its dialog is set not to be shown again.
        val main = startMain { it.accessibilityModeActive = true; it.accessibilityModeDialogShowagain = false }
        // (count ?: 0) > 0, so a missing fragment or list counts as empty and the wait goes on.
        TestDevice.waitFor { main.shown(AccessibilityShelfFragment::class.java)?.first(RecyclerView::class.java)?.count ?: 0 > 0 }
        return main
    }

    /** The accessibility shelf lists the issues of the first shelf row, by date. */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp")
    fun accessibilityShelfListsTheFirstRowsIssues() {
        // The qualifiers give an 800dp-wide, 1280dp-tall screen, the tablet layout this shelf
        // needs.
        val main = startOnAccessibilityShelf()
        // Nord: 1004 and 1001 (1003 being replaced by 1004)
        assertEquals(listOf("Dienstag, 4. März 2025", "Montag, 3. März 2025"), TestDevice.texts(main.shown(AccessibilityShelfFragment::class.java)!!))
    }

    /** Anna, with her abo, taps an issue on the accessibility shelf: readable with its first zip, it opens once all its zips are in. */
    @Test
    @Config(qualifiers = "sw800dp-w800dp-h1280dp")
    fun accessibilityShelfOpensTheTappedIssueOnceDownloaded() {
        val main = startOnAccessibilityShelf()
        TestDevice.plainSecureStore()
        // The credentials are set through the app component's preferences once the shelf is shown,
        // so the tapped issue's download uses them.
        APAWlApp[app].appComponent.get(AppPreferences::class.java).run { aboNumber = "anna@example.com"; setAboPassword("lesen2025") }
        click(main.shown(AccessibilityShelfFragment::class.java)!!, "Montag, 3. März 2025")
        TestDevice.waitFor(60) { shadowOf(app).peekNextStartedActivity() != null }
        // The accessibility issue screen receives the tapped issue's id as EXTRA_ISSUE_ID.
        assertEquals("1001", follow(AccessibilityIssueActivity::class.java).intent.getStringExtra("EXTRA_ISSUE_ID"))
    }

    /** "All" of a shelf row opens the grid shelf with the row's issues. */
    @Test
    fun shelfRowOpensIntoTheGridShelf() {
        val main = startMain()
        main.findViewById<View>(R.id.navigation_multishelf).performClick()
        TestDevice.waitFor { main.shown(MultiShelfFragment::class.java)?.findViewById<RecyclerView>(R.id.recyclerview)?.count == 2 }
        val rows = main.shown(MultiShelfFragment::class.java)!!.findViewById<RecyclerView>(R.id.recyclerview)
        // Waits until the first row's carousel has at least one issue, so "All" opens a filled
        // grid.
        TestDevice.waitFor { rows.findViewHolderForAdapterPosition(0)?.itemView?.findViewById<RecyclerView>(R.id.recyclerview_carousel)?.count ?: 0 > 0 }
        // The "All" button of the first row starts GridShelfActivity, which follow builds after
        // checking its class.
        rows.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.see_all).performClick()
        val grid = follow(GridShelfActivity::class.java)
        TestDevice.waitFor { grid.findViewById<RecyclerView>(R.id.recyclerview)?.count ?: 0 > 0 }
        assertEquals(2, grid.findViewById<RecyclerView>(R.id.recyclerview).count)   // Nord: 1004 and 1001 (1003 replaced by 1004)
    }
}
