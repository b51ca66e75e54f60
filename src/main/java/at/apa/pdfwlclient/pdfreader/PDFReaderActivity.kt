/*
 * PdfReaderPresenter and this activity call each other: onCreate attaches the view and starts
 * loadIssue, and the presenter answers through the PdfReaderView methods. showIssue joins the
 * pages of all sub-issues into one list whose indices are the PDF view's page indices, opens the
 * SuperDoc and picks the start page. From then on the PDF view calls back through its listener. A
 * page change saves the page as last read for this issue, restarts the timed page statistic, shows
 * or hides the ad web view and lets the presenter check the page. Taps and overlay drawing reach
 * the presenter the same way.
 */
package at.apa.pdfwlclient.pdfreader

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Canvas
import android.os.Bundle
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import androidx.activity.result.contract.ActivityResultContracts
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.pdfreader.PdfReaderPresenter
import app.pdfreader.PdfReaderView
import app.prefs.AppPreferences
import app.stats.IssuePageLinkStatsWrapper
import app.stats.PageStatsWrapper
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.stats.TimedStatsWrapperIssue
import app.ui.FormatUtils
import app.ui.UrlHelper
import app.ui.binding.ActivityEreaderPdfBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.PDFAdPage
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanType
import at.apa.pdfwlclient.ui.popover.EPaperPopoverActivity
import at.apa.pdfwlclient.whitelabel.R
import com.radaee.pdf.SuperDoc
import com.radaee.reader.PDFGLLayoutView
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger

/**
 * The PDF reader: shows the pages of a downloaded issue one at a time, with a page and section
 * navigation on top. Tapping an article's block opens it in the article reader; the page of the
 * article the reader closes on is shown again.
 */
class PDFReaderActivity : BaseActivity(), PdfReaderView, PDFGLLayoutView.Listener {

    companion object {
        private const val BUNDLE_ISSUE_ID = "BUNDLE_ISSUE_ID"
        private const val BUNDLE_PAGE_ID = "BUNDLE_PAGE_ID"
        private const val BUNDLE_PAGE_POSITION = "BUNDLE_PAGE_POSITION"
        private const val MENU_NAVIGATION = 1

        /** pageId wins over pagePosition; -1 and no page id open the last page read, else the first. */
        fun buildIntent(activity: Context, issueId: String, pageId: String?, pagePosition: Int): Intent =
            Intent(activity, PDFReaderActivity::class.java).apply {
                putExtra(BUNDLE_ISSUE_ID, issueId)
                putExtra(BUNDLE_PAGE_ID, pageId)
                putExtra(BUNDLE_PAGE_POSITION, pagePosition)
            }
    }

    @Inject
    lateinit var presenter: PdfReaderPresenter

    @Inject
    lateinit var urlHelper: UrlHelper

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    lateinit var issueId: String
        private set

    private lateinit var binding: ActivityEreaderPdfBinding
    private var issue: Issue? = null
    /**
     * All pages of all sub-issues in order. A list index equals the PDF view's page index, which
     * every listener callback passes.
     */
    private var pages: List<Page> = emptyList()
    private var adPages: List<PDFAdPage> = emptyList()
    private var superDoc: SuperDoc? = null
    /**
     * Created on the first ad-server page shown and reused for later ones.
     */
    private var adWebView: PDFAdWebView? = null

    override val context: Context
        get() = this

    /**
     * Registered as a field because result launchers must be registered before the activity is
     * started. A result that carries a page id under BUNDLE_PAGE_ID moves the reader to that page
     * if the page is in this issue.
     */
    private val articleReaderLauncher = registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
        if (result.resultCode == Activity.RESULT_OK) {
            result.data?.getStringExtra(BUNDLE_PAGE_ID)?.let { goToPageId(it) }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        // An issue id is required; without it the activity fails at once.
        issueId = intent.getStringExtra(BUNDLE_ISSUE_ID) ?: throw IllegalStateException("BUNDLE_ISSUE_ID must not be null!")

        // Keeps the screen on for the whole reader session when the preference asks for it.
        if (preferencesHelper.getDisableScreenlockInReader()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        binding = ActivityEreaderPdfBinding.inflate(layoutInflater)
        setContentView(binding.root)
        applyWindowInsets(binding.toolbarinclude.toolbar)
        setSupportActionBar(binding.toolbarinclude.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        // Navigation starts hidden, and the menu item toggles it.
        binding.ereaderNavigationInclude.root.visibility = View.GONE

        // Attached before loadIssue starts, so the presenter's answers reach this view.
        presenter.attachView(this)
        presenter.observeIssueEvents(issueId)

        // The flag is cleared before the sheet is shown, so the gesture guide appears only once.
        if (preferencesHelper.getQuadavanShowPdfreaderGestures()) {
            preferencesHelper.setQuadavanShowPdfreaderGestures(false)
            QuadaVanBottomSheetFragment.Factory.create(QuadaVanType.QUADAVAN_SHOW_PDFREADER_GESTURES).showDialog(supportFragmentManager, "PDFReader")
        }

        // Loading runs in lifecycleScope and is cancelled with the activity.
        lifecycleScope.launch { presenter.loadIssue(issueId) }
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menu.add(Menu.NONE, MENU_NAVIGATION, Menu.NONE, R.string.pdf_navigation)
            .setIcon(R.drawable.ic_import_contacts_black_24dp)
            .setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
        return true
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        when (item.itemId) {
            android.R.id.home -> finish()
            MENU_NAVIGATION -> {
                val navigation = binding.ereaderNavigationInclude.root
                // The statistic is tracked only when the navigation opens, not when it closes.
                val show = navigation.visibility != View.VISIBLE
                navigation.visibility = if (show) View.VISIBLE else View.GONE
                if (show) statsManager.trackEvent(PageStatsWrapper(StatsEvent.EPaperViewerOpenPageNavigation, issueId))
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.EPaperViewer))
        // Until showIssue there is no open document and no current page to time, so the timed
        // statistic restarts only after one is open.
        if (superDoc != null) sendTimedEvent(true)
    }

    override fun onPause() {
        super.onPause()
        // Stops the page timer (restart false) while the reader is in the background.
        sendTimedEvent(false)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detachView()
        binding.pdfView.close()
        readerCloseAction()
    }

    override fun showIssue(issue: Issue, adPages: List<PDFAdPage>?) {
        Logger.log("PDF ($issueId) -> showIssue: adPages=$adPages")
        hideProgressBar()
        this.issue = issue
        // A null ad list counts as no ads.
        this.adPages = adPages ?: emptyList()
        pages = issue.subIssueList.flatMap { it.pageList }
        val doc = presenter.createSuperDocForPdfLibrary(issue, binding.pdfView.width) as SuperDoc
        superDoc = doc
        binding.pdfView.open(doc, this)

        // Picking a page in the navigation hides it again and jumps to that index.
        binding.ereaderNavigationInclude.navigationView.setup(pages) { index ->
            binding.ereaderNavigationInclude.root.visibility = View.GONE
            binding.pdfView.goToPage(index)
        }

        // The start page is the intent's page id if it is found in the list, else the position if
        // it is a valid index, else 0. With 10 pages and no page id, position 3 opens at 3 and
        // position 12 opens at 0. Position -1 tries the last page read in this issue.
        val position = intent.getIntExtra(BUNDLE_PAGE_POSITION, -1)
        val pageId = intent.getStringExtra(BUNDLE_PAGE_ID)
            ?: preferencesHelper.getLastClickedArticleId("PDF", issueId).takeIf { position == -1 }
        val start = pages.indexOfFirst { it.id == pageId }.takeIf { it != -1 }
            ?: position.takeIf { it in pages.indices } ?: 0
        binding.pdfView.goToPage(start)
    }

    private fun goToPageId(pageId: String) {
        pages.indexOfFirst { it.id == pageId }.takeIf { it != -1 }?.let { binding.pdfView.goToPage(it) }
    }

    override fun onPageChanged(pageIndex: Int) {
        val page = pages.getOrNull(pageIndex) ?: return
        Logger.log("PDF ($issueId) -> onPageChanged: index=$pageIndex, page=${page.id}")
        // Saved under the key PDF plus this issue. showIssue reads it back to reopen the issue
        // where reading stopped.
        preferencesHelper.setLastClickedArticleId("PDF", issueId, page.id)
        sendTimedEvent(true)
        showAdPage(page)
        checkPage(pageIndex)
    }

    /** The first page of each sub-issue measures the real PDF size for the whole sub-issue. */
    private fun checkPage(pageIndex: Int) {
        val page = pages[pageIndex]
        // True when no earlier page has the same subIssueId. For ad-server pages the flag is
        // passed as false.
        val firstInSubIssue = pages.indexOfFirst { it.subIssueId == page.subIssueId } == pageIndex
        lifecycleScope.launch {
            presenter.checkPageInitialization(issueId, page.number ?: "", superDoc, binding.pdfView, pages, pageIndex, firstInSubIssue && !page.isMPSAdPage, pageIndex)
        }
    }

    private fun sendTimedEvent(restart: Boolean) {
        // Uses the view's current page, not a passed index. While pages is empty nothing is
        // tracked.
        val index = binding.pdfView.currentPage
        val page = pages.getOrNull(index) ?: return
        statsManager.trackTimedEvent(
            TimedStatsWrapperIssue(StatsEvent.TimedPresentPDFPage, issueId, page.id, subIssuePagePositionLeft = FormatUtils.formatPageId(index + 1)),
            restart
        )
    }

    /** Ad pages of the ad server are web pages shown over the page; taps are passed on to them. */
    private fun showAdPage(page: Page) {
        // Only an ad-server page whose url is among the loaded ad pages gets the web view; every
        // other page hides it.
        val adPage = adPages.firstOrNull { page.isMPSAdPage && it.url == page.mpsAdPageUrl }
        if (adPage == null) {
            adWebView?.visibility = View.GONE
            return
        }
        val webView = adWebView ?: PDFAdWebView(this).also {
            // Size 0 with all four edges tied to pdf_view makes the web view cover exactly the PDF
            // view.
            binding.pdfContent.addView(it, ConstraintLayout.LayoutParams(0, 0).apply {
                startToStart = R.id.pdf_view; endToEnd = R.id.pdf_view; topToTop = R.id.pdf_view; bottomToBottom = R.id.pdf_view
            })
            adWebView = it
        }
        webView.webViewClient = AdPageWebViewClient(this, adPage)
        webView.visibility = View.VISIBLE
        webView.loadUrl(adPage.url)
        // Tracked every time an ad page is shown, with the ad's stats id and url.
        statsManager.trackEvent(IssuePageLinkStatsWrapper(StatsEvent.PresentAdPage, issueId, adPage.statsId, adPage.url))
    }

    override fun onBlankTapped(pageIndex: Int, x: Float, y: Float, pageWidth: Int, pageHeight: Int) {
        val page = pages.getOrNull(pageIndex) ?: return
        val currentIssue = issue ?: return
        when {
            // Tap coordinates are relative to the page, and the page sits centred in the view, so
            // half the spare width and height is added. A 1080-wide view with a 900-wide page
            // moves x by 90.
            page.isMPSAdPage -> adWebView?.triggerClick(x + (binding.pdfView.width - pageWidth) / 2f, y + (binding.pdfView.height - pageHeight) / 2f)
            // Print ad pages that have an svg open in the popover activity, which gets the page's
            // directory and ids.
            page.isAdPage == true && !page.svg.isNullOrEmpty() -> startActivity(
                Intent(this, EPaperPopoverActivity::class.java)
                    .putExtra("POPOVERADURL", page.svg)
                    .putExtra("POPOVERADPAGEDIR", page.directory)
                    .putExtra(BUNDLE_PAGE_ID, page.id)
                    .putExtra(BUNDLE_ISSUE_ID, issueId)
            )
            else -> {
                // The progress bar shown here is hidden again in openArticle or showIssue.
                showProgressBar()
                lifecycleScope.launch {
                    // Only the tapped page goes to the presenter, along with the issue's article
                    // count.
                    presenter.onBlankTapped(issueId, listOf(page), false, x, y, pageWidth, pageHeight, false, currentIssue.newsItemCount, null)
                }
            }
        }
    }

    override fun onDrawOverlay(canvas: Canvas, pageIndex: Int, offsetX: Float, offsetY: Float, pageWidth: Int, pageHeight: Int) {
        // An index outside pages gives an empty list, so nothing is drawn.
        val current = listOfNotNull(pages.getOrNull(pageIndex))
        presenter.drawAddOns(canvas, offsetX, offsetY, pageWidth, pageHeight, 0, 0, false, current)
        presenter.drawDebugOverlay(canvas, offsetX, offsetY, pageWidth, pageHeight, 0, 0, current)
    }

    override fun replacePage(page: Page) {
        // Swaps in the updated page by id and keeps the order, then redraws so the overlays use
        // it.
        pages = pages.map { if (it.id == page.id) page else it }
        binding.pdfView.invalidate()
    }

    override fun openNewsItem(issueId: String, newsItemId: String) {
        // Started through the launcher so that the page id the article reader returns can be
        // shown.
        articleReaderLauncher.launch(ArticleReaderActivity.buildIntent(this, issueId, newsItemId, false, false, null))
    }

    override fun openAddOn(addOn: AddOn, page: Page) {
        urlHelper.openLinkAddon(this, addOn, isInternetConnected()) {
            statsManager.trackEvent(PageStatsWrapper(StatsEvent.PageOpenAddonWeblink, issueId, leftPageId = page.id, addonId = addOn.addonId, url = addOn.url))
        }
    }

    override fun openArticle() {
        hideProgressBar()
    }

    override fun setProgress(progress: Float) {
        // A value of 100 or more hides the bar, and lower values show it.
        if (progress >= 100f) {
            binding.ereaderPdfProgressBar.visibility = View.GONE
        } else {
            binding.ereaderPdfProgressBar.visibility = View.VISIBLE
            binding.ereaderPdfProgressBar.setAnimatedProgress(progress.toInt() * 10)
        }
    }

    override fun showPdfDownloadFailed() {
        showErrorMessageResource(R.string.pdf_viewer_error_open_pdf)
    }

    override fun onPageReady(pageId: String) {
        // A ready page is checked again; ids not in this issue are ignored.
        pages.indexOfFirst { it.id == pageId }.takeIf { it != -1 }?.let { checkPage(it) }
    }

    override fun close() {
        finish()
    }
}
