/*
 * Shows the articles of one issue as horizontally snapping web-view pages in a RecyclerView, and
 * reacts to paging, toolbar and popup menu actions, and presenter callbacks. onCreate reads the
 * issue id and options from the intent extras, wires the presenter, the web view client and the
 * adapter, then asks the presenter to load the issue, whose data arrives later through
 * showArticleReaderData. From then on currentNewsItemId and currentPosition, updated by the scroll
 * listener through onPageChanged, decide which article the menu, sharing, bookmarking, statistics
 * and neighbour downloads act on. Dark mode and font size are stored in preferences and pushed
 * into every live web view through JavaScript calls. Leaving the reader hands the current
 * article's page id back to the caller as the activity result.
 */
package at.apa.pdfwlclient.ui.articlereader

import android.app.Activity
import android.app.PendingIntent
import android.content.DialogInterface
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.text.TextUtils
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.view.WindowManager
import android.webkit.WebView
import androidx.appcompat.app.AlertDialog
import androidx.core.content.ContextCompat
import androidx.core.view.children
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.PagerSnapHelper
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SnapHelper
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.pdfreader.PDFReaderActivity
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.articlereader.helper.SharingReceiver
import at.apa.pdfwlclient.ui.articlereader.webview.ArticleReaderWebView
import at.apa.pdfwlclient.ui.audio.AudioTTSPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.podcast.AudioPodcastMinifiedView
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import at.apa.pdfwlclient.ui.audio.player.tts.AudioTTSMinifiedView
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanType
import at.apa.pdfwlclient.ui.search.SearchActivity
import at.apa.pdfwlclient.ui.slideshow.SlideshowActivity
import at.apa.pdfwlclient.ui.video.VideoActivity
import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface
import at.apa.pdfwlclient.whitelabel.R
import app.audio.AudioPlayer
import app.ui.binding.ArticleReaderBinding
import app.download.IssueLoader
import app.ui.CrashlyticsController
import app.ui.DeviceHelper
import app.ui.FileUtil
import app.ui.SharedHelpers
import app.ui.SystemBarsHelper
import app.ui.Toaster
import app.ui.UrlHelper
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import print.PrintHelper
import reader.ArticleMenuType
import reader.ArticleReaderAdapter
import app.articlereader.ArticleReaderPresenter
import reader.ArticleReaderView
import app.issueopen.CallingSource
import app.stats.StatsManager
import app.stats.PageStatsWrapper
import app.stats.StatsWrapperDefault
import app.stats.ArticleCallingSourceWrapper
import timber.log.Timber
import app.stats.TimedStatsWrapperIssue
import uidata.ArticleListItem
import uidata.ArticleReaderUiData
import uidata.ArticleReaderUiDataUtils
import webclient.ArticleReaderNavigation
import webclient.ArticleReaderWebViewClient

/**
 * Acts as the presenter's view, as the navigation callback that articleReaderWebViewClient is
 * given in onCreate, and as the content drawer's listener, so most public overrides here are entry
 * points called from those collaborators rather than from the activity itself.
 */
class ArticleReaderActivity : BaseActivity(), ArticleReaderView, ArticleReaderNavigation, ContentDrawerMenu.Listener {

    companion object {

        private val TAG = ArticleReaderActivity::class.java.simpleName

        /**
         * Packs the arguments into the extras that onCreate reads back; issueId is required there,
         * while newsItemId and callingSource may be null. callingSource is stored by its enum
         * name, so a null source stays an absent string, and articleTilesMode defaults to false.
         */
        fun buildIntent(activity: Activity, issueId: String, newsItemId: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean, callingSource: CallingSource?, articleTilesMode: Boolean = false): Intent {
            return Intent(activity, ArticleReaderActivity::class.java).apply {

                val bundle = Bundle().apply {
                    putString("BUNDLE_ISSUE_ID", issueId)
                    putString("BUNDLE_NEWSITEM_ID", newsItemId)
                    putBoolean("BUNDLE_IS_HTMLONLY", isHtmlOnly)
                    putBoolean("BUNDLE_SHOWEPAPERBUTTON", showEPaperButton)
                    putBoolean("BUNDLE_ARTICLE_TILES_MODE", articleTilesMode)
                    // The key string must match the one read in onCreate character for character,
                    // otherwise the calling source arrives as null.
                    putString("BUNLDE_CALLING_SOURCE", callingSource?.name)
                }
                putExtras(bundle)
            }
        }
    }

    @Inject
    lateinit var articleReaderPresenter: ArticleReaderPresenter

    @Inject
    lateinit var assetsHelper: AssetSettings

    @Inject
    lateinit var statsManager: StatsManager


    @Inject
    lateinit var popupWindowMenu: PopupWindowMenu

    @Inject
    lateinit var contentDrawerMenu: ContentDrawerMenu

    @Inject
    lateinit var preferencesHelper: AppPreferences

    @Inject
    lateinit var deviceHelper: DeviceHelper

    @Inject
    lateinit var fileUtil: FileUtil

    @Inject
    lateinit var printHelper: PrintHelper

    @Inject
    lateinit var articleReaderWebViewClient: ArticleReaderWebViewClient

    @Inject
    lateinit var synchronousJavascriptInterface: SynchronousJavascriptInterface

    @Inject
    lateinit var issueDownloadManager: IssueLoader

    @Inject
    lateinit var audioPlayer: AudioPlayer

    @Inject
    lateinit var firebaseUtil: CrashlyticsController

    @Inject
    lateinit var urlHelper: UrlHelper

    /**
     * Inflated in onCreate before any view access; touching it earlier throws because it is
     * lateinit.
     */
    private lateinit var binding: ArticleReaderBinding

    override val context: Context
        get() = this

    /**
     * Empty until onCreate reads it from the intent, so anything logged before that shows an empty
     * id.
     */
    private var issueId: String = ""
    private var adapter: ArticleReaderAdapter? = null
    /**
     * Null until the presenter delivers data; until then menu actions, stats and scroll requests
     * that depend on it quietly do nothing.
     */
    private var articleReaderUIData: ArticleReaderUiData? = null
    /**
     * Written only in onPageChanged; it builds the tag that getCurrentWebView looks for and is the
     * base for the next and previous smooth scrolls.
     */
    private var currentPosition = 0 // tracks the current articleposition, to even handle the oldPosition correctly
    private var oldPositionOfViewPager = 0 // tracks the old articleposition, to pause the webview of that page
    private var currentNewsItemId: String? = null // tracks the newsItemId of the currently shown Article
    /**
     * Holds the CallingSource enum name; showArticleReaderData compares it with "ArticleTiles" to
     * log the first article at once.
     */
    private var callingSource: String? = null
    var showEPaperButton = false
        private set
    private var articleTilesMode = false
    private var isHtmlOnly = false

    /**
     * Horizontal layout manager shared by the RecyclerView and every programmatic scroll in this
     * activity, so jumps go through the same instance the snap helper works with.
     */
    private val linearLayoutManager: LinearLayoutManager = object : LinearLayoutManager(this, RecyclerView.HORIZONTAL, false) {
        override fun canScrollHorizontally(): Boolean {
            // no horizontal paging between articles in article tiles mode
            return if (articleTilesMode) false else super.canScrollHorizontally()
        }

        // Both the older and the newer extra-space hooks return zero, so the RecyclerView lays out
        // only the pages it needs instead of binding web views ahead of the visible one.
        override fun getExtraLayoutSpace(state: RecyclerView.State): Int {
            return 0
        }

        override fun calculateExtraLayoutSpace(state: RecyclerView.State, extraLayoutSpace: IntArray) {
            // Disable extra layout space
            extraLayoutSpace[0] = 0
            extraLayoutSpace[1] = 0
        }
    }

    /**
     * Dispatches popup menu actions by type; each branch ends in return, so at most one branch
     * runs per click and an unknown type does nothing.
     */
    private val popupWindowMenuListener = object : PopupWindowMenu.Listener {
        override fun onMenuItemClick(menuType: ArticleMenuType) {
            Timber.d("ArticleReader ($issueId) -> popupWindowMenuListener -> onMenuItemClick ${menuType.name}")

            // The return inside the let below leaves onMenuItemClick itself, because let is
            // inline, so a not yet downloaded issue shows its error and never launches the
            // playlist.
            if (ArticleMenuType.TTS == menuType) {
                // show an error when there are no articles to read out
                articleReaderUIData?.articleListItems.let { listItems ->
                    if(listItems.isNullOrEmpty())
                        showErrorMessageResource(R.string.audio_tts_generic_error)
                    else
                    {
                        articleReaderUIData?.let{
                            if (it.issue?.isFullyDownloaded?.not() == true) {
                                showErrorMessageResource(R.string.audio_tts_articlereader_issue_notloadedyet)
                                return
                            }
                        }
                        // start TTSActivity with current visible articleid and issueid
                        AudioTTSPlaylistActivity.launch(this@ArticleReaderActivity, AudioTTSPlaylistActivity.TTSType.ArticleReader, issueId, newsItemId = currentNewsItemId)
                    }
                }
                return
            }

            // Sharing needs both loaded data and a list item for the current id; the presenter
            // call runs inside lifecycleScope, so it is tied to this activity's lifecycle.
            if (ArticleMenuType.SHARE == menuType) {
                articleReaderUIData?.let {

                    ArticleReaderUiDataUtils.findArticleListItem(it, currentNewsItemId)?.let { listItem ->

                        lifecycleScope.launch {
                            articleReaderPresenter.shareArticle(issue = it.issue, item = listItem.newsItem, section = listItem.section)
                        }
                    }
                }
                return
            }

            // Nothing happens when no data is loaded or the current id is not found; setBookmarked
            // below updates the cached item and shows feedback for a toggled item.
            if (ArticleMenuType.BOOKMARK == menuType) {
                lifecycleScope.launch {
                    articleReaderUIData?.let {
                        ArticleReaderUiDataUtils.findNewsItem(it, currentNewsItemId)?.let { newsItem -> articleReaderPresenter.toggleBookmark(newsItem) }
                    }
                }
                return
            }

            // Switches to the PDF page of the current article only when it has a page id; without
            // one the click is ignored and the reader stays open.
            if (ArticleMenuType.PDFREADER == menuType) {
                getCurrentNewsItem()?.let {
                    if (!TextUtils.isEmpty(it.pageId)) {
                        startActivity(PDFReaderActivity.buildIntent(this@ArticleReaderActivity, issueId, it.pageId, -1))
                        finish() // finish the current articleReaderActivity Instance to close it
                    }
                }
                return
            }

            // Printing needs both the visible web view, which supplies title and URL, and the
            // current news item.
            if (ArticleMenuType.PRINT == menuType) {
                getCurrentWebView()?.let {
                    getCurrentNewsItem()?.let{newsItem ->
                        printHelper.print(this@ArticleReaderActivity, it.title, it.url, newsItem)
                    }
                }
                return
            }

            // The flag is flipped and stored first because applyDarkModeUi and
            // applyDarkModeToWebViews both read it back from preferences; calling them before the
            // write would reapply the old mode.
            if (ArticleMenuType.DARKMODE == menuType) {
                val darkmode = !preferencesHelper.getArticlereaderDarkmode()
                preferencesHelper.setArticlereaderDarkmode(darkmode)

                // rebind all items so they pick up the new mode
                adapter?.notifyDataSetChanged()

                applyDarkModeUi()
                applyDarkModeToWebViews()
                return
            }

            // Search is scoped to this issue and to the issueOrMutationName of the first entry of
            // subIssueList.
            if (ArticleMenuType.SEARCH == menuType) {
                articleReaderUIData?.let {
                    SearchActivity.start(this@ArticleReaderActivity, null, issueId, (it.issue.subIssueList[0] as SubIssue).issueOrMutationName)
                }
                return
            }
        }

        // Runs the same script in every live web view and keeps only the value returned by the
        // last one; with no web views result stays null and nothing is stored. For example a
        // result "110" is stored and later shown in the popup as "110%".
        override fun onFontSizeChanged(increase: Boolean) {
            Timber.d("ArticleReader ($issueId) -> popupWindowMenuListener -> onFontSizeChanged increase=$increase")
            val javascriptName =  if (increase) "increaseFontSize()" else "decreaseFontSize()"

            var result: String? = null
            for (webView in getWebViews()) {
                result = synchronousJavascriptInterface.getJSValue(webView, javascriptName)
            }
            if (result?.isNotEmpty() == true && result != "undefined") {
                Timber.d("ArticleReader ($issueId) -> FontSize Result: $result")
                val value = Integer.parseInt(result)
                preferencesHelper.setHtmlreaderCurrentTextSize(value)
                popupWindowMenu.setTextSize(value)
            }
        }

        // Reads the stored mode on each call and, for every live web view, sets the matching
        // background colour and calls setDark() or setLight() in its page; used after a toggle and
        // after new items are set in showArticleReaderData.
        fun applyDarkModeToWebViews() {
            val javascriptName =  if (preferencesHelper.getArticlereaderDarkmode()) "setDark()" else "setLight()"
            Timber.d("ArticleReader ($issueId) -> setDarkModeToWebViews: $javascriptName")
            getWebViews().forEach {

                if (preferencesHelper.getArticlereaderDarkmode()) {
                    it.setBackgroundColor(getColor(R.color.articlereader_background_darkmode))
                } else {
                    it.setBackgroundColor(getColor(R.color.articlereader_background))
                }

                it.loadUrl("javascript:$javascriptName")
            }
        }
    }

    /**
     * Returns null while no data is loaded, while no id is selected, or when the id is not in the
     * data.
     */
    override fun getCurrentNewsItem(): NewsItem? {
        return articleReaderUIData?.let { ArticleReaderUiDataUtils.findNewsItem(it, currentNewsItemId) }
    }

    /**
     * Keeps sub-issue ids free of duplicates in downloadNeighbours; section ids are added there
     * without this check.
     */
    private fun addUnique(s: String, list: MutableList<String>) {
        if(!list.contains(s))
            list.add(s)
    }

    /**
     * Only the current article id is saved; onCreate prefers it over the intent's id, so a
     * recreated activity reopens at the article last shown rather than the one first requested.
     */
    override fun onSaveInstanceState(savedInstanceState: Bundle) {
        super.onSaveInstanceState(savedInstanceState)
        Timber.d("ArticleReader ($issueId) -> onSaveInstanceState: currentNewsItemId=$currentNewsItemId")
        savedInstanceState.putString("newsItemId", currentNewsItemId)
    }

    /**
     * Nothing is restored here; the saved article id is read in onCreate.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        Timber.d("ArticleReader ($issueId) -> onRestoreInstanceState")
    }

    /**
     * The order matters: injection before any injected field is used, intent extras before the
     * presenter and the crash keys see them, and the adapter and scroll listener in place before
     * loadIssue can deliver data.
     */
    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
        activityComponent.inject(this)

        // keep the screen on while reading, if enabled
        if (preferencesHelper.getDisableScreenlockInReader()) {
            // Applies only to this activity's window, so the flag ends with the reader.
            window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        }

        binding = ArticleReaderBinding.inflate(layoutInflater)

        setContentView(binding.root)

        // Insets are applied to the toolbar and the drawer content, which are the views that meet
        // the system bars.
        applyWindowInsets(binding.toolbarContainer.toolbar, drawerView = binding.drawerContainer.drawerContent)

        setSupportActionBar(binding.toolbarContainer.toolbar)
        supportActionBar?.let {
            it.setDisplayShowHomeEnabled(true)
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
            it.setHomeButtonEnabled(true)
        }

        // A missing issue id is a programming error, so the activity fails fast instead of loading
        // an empty issue.
        intent.getStringExtra("BUNDLE_ISSUE_ID")?.let {
            issueId = it
        } ?: throw IllegalStateException("BUNDLE_ISSUE_ID must not be null!")

        // A saved id from a previous instance wins; otherwise the id from the intent is used,
        // which may be null and is then filled in by showArticleReaderData.
        currentNewsItemId = savedInstanceState?.run { getString("newsItemId") }
            ?: intent.getStringExtra("BUNDLE_NEWSITEM_ID")

        isHtmlOnly = intent.getBooleanExtra("BUNDLE_IS_HTMLONLY", false)

        showEPaperButton = intent.getBooleanExtra("BUNDLE_SHOWEPAPERBUTTON", false)

        articleTilesMode = intent.getBooleanExtra("BUNDLE_ARTICLE_TILES_MODE", false)

        callingSource = intent.getStringExtra("BUNLDE_CALLING_SOURCE")

        Timber.d("ArticleReader ($issueId) -> onCreate -> currentNewsItemId: $currentNewsItemId, callingSource: $callingSource, isHtmlOnly=$isHtmlOnly, showEPaperButton=$showEPaperButton")

        articleReaderPresenter.attachView(this)

        // On a fresh instance articleReaderUIData is still null here, so the download flag passed
        // is false and both positions are 0; onPageChanged sends the real values later.
        firebaseUtil.setArticleReaderCustomKeys(
            issueId,
            articleReaderUIData?.let { it.issue?.isFullyDownloaded ?: false } ?: false,
            currentNewsItemId = currentNewsItemId ?: "not set",
            currentPosition = currentPosition,
            oldPositionOfViewpager = oldPositionOfViewPager,
            callingSource = callingSource ?: ""
        )

        articleReaderPresenter.startObserving(issueId)

        // Registers this activity as the navigation callback of the web view client that the
        // adapter receives below, so link and scroll requests from the pages reach the overrides
        // in this class.
        articleReaderWebViewClient.setCallback(this)

        adapter = ArticleReaderAdapter(
            issueId,
            assetsHelper,
            preferencesHelper,
            deviceHelper,
            fileUtil,
            articleReaderWebViewClient,
            synchronousJavascriptInterface
        )

        binding.recyclerView.apply {
            // Inside apply, a bare adapter would mean the RecyclerView's own property, so the
            // activity's field is named explicitly.
            adapter = this@ArticleReaderActivity.adapter
            layoutManager = linearLayoutManager
        }

        // PagerSnapHelper settles on one page per fling, which makes the horizontal list behave
        // like a pager.
        val snapHelper: SnapHelper = PagerSnapHelper()
        snapHelper.attachToRecyclerView(binding.recyclerView) // Snap to center page
        // NOTIFY_ON_SCROLL reports the page as soon as the snapped view changes during the scroll,
        // not only once scrolling has stopped.
        binding.recyclerView.addOnScrollListener(SnapScrollListener(snapHelper, SnapScrollListener.NOTIFY_ON_SCROLL) { newPosition ->
            onPageChanged(newPosition)
        })

        // Artikelleiste Quadavan Dialog
        if (preferencesHelper.getQuadavanShowHtmlreaderIcons()) {
            // The flag is cleared before the sheet is shown, so the hint appears once even if this
            // activity is recreated.
            preferencesHelper.setQuadavanShowHtmlreaderIcons(false)
            val ugFragment = QuadaVanBottomSheetFragment.Factory.create(QuadaVanType.QUADAVAN_SHOW_ARTICLEREADER_ICONS)
            ugFragment.showDialog(supportFragmentManager, TAG)
        }

        // Back goes through finishArticleReader, so the caller gets the current page id as with
        // the home button.
        SharedHelpers.addBackPressedCallback(this) { handleBackPress() }

        lifecycleScope.launch {
            // The presenter answers asynchronously through showArticleReaderData; until then the
            // progress bar and an empty list are shown.
            articleReaderPresenter.loadIssue(issueId)
        }
    }

    private fun handleBackPress(): Boolean {
        Timber.d("ArticleReader ($issueId) -> onBackPressed")
        finishArticleReader()
        return true
    }

    // Create menu items from res/menu resource
    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_articlereader, menu)

        if (preferencesHelper.getArticlereaderDarkmode()) {
            viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint_darkmode)
        } else {
            viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        }
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        Timber.d("ArticleReader ($issueId) -> onDestroy")
        // Detaching after super.onDestroy stops the presenter from calling back into a destroyed
        // view; the crash keys set for this reader are then cleared.
        articleReaderPresenter.detachView()

        firebaseUtil.resetArticleReaderCustomKeys()
    }

    /**
     * The checks are not exclusive and each falls through to super; the home item finishes with a
     * result, the popup needs loaded data and a current item, and the drawer opens at the current
     * article id.
     */
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Handle item selection
        if (item.itemId == android.R.id.home) {
            finishArticleReader()
        }

        if (item.itemId == R.id.menu_popupmenu) {
            articleReaderUIData?.let {
                ArticleReaderUiDataUtils.findNewsItem(it, currentNewsItemId)?.let {newsItem ->
                    val anchorView = findViewById<View>(R.id.menu_popupmenu)
                    popupWindowMenu.show(popupWindowMenuListener, anchorView, newsItem, showEPaperButton, isHtmlOnly, preferencesHelper.getHtmlreaderCurrentTextSize().toString() + "%", preferencesHelper.getArticlereaderDarkmode())
                }
            }
        }

        if(item.itemId == R.id.menu_content) {
            currentNewsItemId?.let { contentDrawerMenu.open(it) }
        }

        return super.onOptionsItemSelected(item)
    }

    /**
     * Pauses media only in the visible article's web view, then closes the current timed stats
     * event without starting a new one.
     */
    override fun onPause() {
        super.onPause()
        Timber.d("ArticleReader ($issueId) -> onPause")

        // pause media of the current article
        getCurrentWebView()?.let { currentWebView ->
            if (currentWebView is ArticleReaderWebView) {
                currentWebView.pauseMedia()
            }
        }

        sendTimedEvent(shouldRestartTiming = false)
    }

    /**
     * Any leftover minified player views and their bottom margin are removed before
     * setupMinifiedPlayer attaches a fresh one through the shown and hidden callbacks, and the
     * dark mode UI is reapplied in case the setting changed elsewhere.
     */
    override fun onResume() {
        super.onResume()
        Timber.d("ArticleReader ($issueId) -> onResume")

        setMinifiedPlayerVisible(false)
        setupMinifiedPlayer(binding.minifiedPlayerContainer, { view -> onMinifiedPlayerShown(view) }) { onMinifiedPlayerHidden() }
        applyDarkModeUi()

        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.ArticleViewer))
        // Only when data is already loaded, as when coming back to this activity, are the article
        // view logged and timing restarted; on the first resume this is left to
        // showArticleReaderData or to the first page change.
        if(articleReaderUIData != null) {
            logPresentArticleEvent()
            sendTimedEvent(shouldRestartTiming = true)
        }
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {

        // no content drawer in article tiles mode
        menu.findItem(R.id.menu_content).isVisible = !articleTilesMode

        return super.onPrepareOptionsMenu(menu)
    }

    /**
     * Caches the data, picks an article, sets up the drawer, the downloads and the adapter, then
     * jumps to the article; the adapter must have its items before the scroll and the dark mode
     * calls so they reach the new pages.
     */
    override fun showArticleReaderData(articleReaderUIData: ArticleReaderUiData) {
        Timber.d("ArticleReader ($issueId) -> showArticleReaderData")

        this.articleReaderUIData = articleReaderUIData
        // Opens from article tiles are logged at once, since no page change may follow before the
        // reader is left.
        if(callingSource == "ArticleTiles") {
            logPresentArticleEvent()
            sendTimedEvent(shouldRestartTiming = true)
        }

        // If no news item has been selected: initialize with the first item
        if(currentNewsItemId == null && articleReaderUIData.articleListItems.isNotEmpty()) {
            currentNewsItemId = articleReaderUIData.articleListItems.first().newsItem.id
        }

        currentNewsItemId?.let{
            statsManager.trackEvent(ArticleCallingSourceWrapper(StatsEvent.OpenArticle, issueId, it, callingSource))
        }


        contentDrawerMenu.setup(this@ArticleReaderActivity, binding.articlereaderDrawer, articleReaderUIData.drawerItems, issueId)

        startDownloadForIssue(articleReaderUIData.issue)

        adapter?.setItems(articleReaderUIData.articleListItems)

        popupWindowMenuListener.applyDarkModeToWebViews()

        if (!TextUtils.isEmpty(currentNewsItemId)) {

            // Example: for items with ids a, b and c and a current id c, the index is 2 and the
            // list jumps to the third page; an id x gives -1, so a warning is logged and a not
            // found toast is shown.
            val articleIndex = findNewsItemIndex(articleReaderUIData.articleListItems, currentNewsItemId ?: "")
            articleIndex.takeIf { it != -1 }?.let { linearLayoutManager.scrollToPosition(articleIndex) } ?: run {
                Timber.w("ArticleReader ($issueId) -> newsItem %s not found!", currentNewsItemId)
                Toaster.makeText(this , R.string.deeplink_article_not_found).show()
            }
        }
        else {
            preferencesHelper.setLastClickedArticleId("HTML", issueId, currentNewsItemId)
        }
    }

    /**
     * Slideshows need a connection; offline, only a dismissible dialog is shown and nothing is
     * started.
     */
    override fun onAddonSlideshowClicked(mediaItemIndex: Int, addOn: AddOn) {
        if (!isInternetConnected()) {
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.addon_slideshow_offline_dialog))
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { dialog, which -> onAddonDialogDismissed(dialog, which) }
                .create().show()
            return
        }

        // The type check ignores case and a null type counts as no match; the stats event is sent
        // only when a current article exists.
        if (true == addOn.type?.equals("slideshow", true)) {
            val bundle = Bundle().apply {
                putString("BUNLDE_ADDONID", addOn.addonId)
                putString("BUNDLE_ISSUE_ID", addOn.owningIssueId)
                putInt("BUNLDE_SLIDESHOWNUMBER", mediaItemIndex)
            }

            Timber.d("ArticleReader ($issueId) -> Addon Bundle: %s", bundle)

            val intent = Intent(this, SlideshowActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            getCurrentNewsItem()?.let {
                statsManager.trackEvent(
                    PageStatsWrapper(
                        StatsEvent.ArticleOpenAddonSlideshow, issueId, articleId = it.id, addonId = addOn.addonId))
            }
        }
    }

    private fun onAddonDialogDismissed(dialog: DialogInterface, which: Int) {
    }

    /**
     * The slideshow receives the current article's directory, which is null when no current
     * article is found, together with the image paths and the start index.
     */
    override fun openImageSlideshow(position: Int, slideshowImagePaths: List<String>) {
        val bundle = Bundle()
        bundle.putString("BUNDLE_ISSUE_ID", issueId)
        bundle.putString("BUNLDE_DIRECTORY", getCurrentNewsItem()?.directory)
        bundle.putStringArrayList("BUNLDE_SLIDESHOWIMAGES", ArrayList(slideshowImagePaths))
        bundle.putInt("BUNLDE_SLIDESHOWNUMBER", position)
        val intent = Intent(this, SlideshowActivity::class.java)
        intent.putExtras(bundle)
        startActivity(intent)
    }

    /**
     * Looks for the article whose customKey equals the addon's filename; the loop does not stop
     * early, so with several matches the last index wins.
     */
    override fun openArticleLinkAddon(addOn: AddOn) {
        Timber.d("ArticleReader ($issueId) -> openArticleLinkAddon: $addOn")
        var articleIndex = -1
        articleReaderUIData?.articleListItems?.let {
            it.forEachIndexed { index, article ->
                if (article.newsItem.customKey == addOn.filename) articleIndex = index
            }
        }

        if(articleIndex != -1) {
            linearLayoutManager.scrollToPosition(articleIndex)
        }
        else {
            Timber.w("ArticleReader ($issueId) -> openArticleLinkAddon -> newsItem with customKey ${addOn.filename} not found!")
            Toaster.makeText(this , R.string.deeplink_article_not_found).show()
        }
    }

    /**
     * A null message leaves the result without BUNDLE_MESSAGE, as does the default empty string in
     * finishArticleReader.
     */
    override fun closeArticleReader(message: String?) {
        Timber.d("ArticleReader ($issueId) -> closeArticleReader(message: $message)")
        finishArticleReader(message)
    }

    /**
     * Returns the activity's own incoming intent as the result, so the caller gets the original
     * extras plus the current page id and, only when non-empty, the message.
     */
    private fun finishArticleReader(message: String? = "") {
        Timber.d("ArticleReader ($issueId) -> finishArticleReader(message: $message)")

        // return the page of the current article to the caller
        getCurrentNewsItem()?.let {
            intent.putExtra("BUNDLE_PAGE_ID", it.pageId)
        }

        if(message != null && message.isNotEmpty()) {
            intent.putExtra("BUNDLE_MESSAGE", message)
        }
        setResult(RESULT_OK, intent)
        finish()
    }

    /**
     * urlHelper receives openAddonWeblink as its callback, which records the link-opening stats
     * event for the current article.
     */
    override fun openLinkAddon(addOn: AddOn) {
        Timber.d("ArticleReader ($issueId) -> openLinkAddon: $addOn")

        urlHelper.openLinkAddon(this, addOn, isInternetConnected()) { openAddonWeblink(addOn) }
    }


    private fun openAddonWeblink(addOn: AddOn) {
        getCurrentNewsItem()?.let { newsItem ->
            statsManager.trackEvent(
                PageStatsWrapper(
                    StatsEvent.ArticleOpenAddonWeblink,
                    issueId,
                    articleId = newsItem.id, url = addOn.filename
            ))
        }
    }

    /**
     * The chooser is given the IntentSender of a broadcast to SharingReceiver carrying the issue
     * and article ids, so the app the user picks can be reported to that receiver.
     */
    override fun showShareSheet(textToShare: String, subject: String, issueId: String, newsItemId: String) {
        Timber.d("ArticleReader ($issueId) -> showShareSheet(textToShare: $textToShare, issueId: $issueId, newsItemId: $newsItemId)")

        // Create a basic send Intent
        val sendIntent = Intent(Intent.ACTION_SEND).apply {
            type = "text/plain"
            putExtra(Intent.EXTRA_TEXT, textToShare)
            putExtra(Intent.EXTRA_SUBJECT, subject)
        }

        // Wrap Intent with Activity SharingReceivers to listen for user clicks of Share Sheet app choices
        val receiverIntent = Intent(this, SharingReceiver::class.java).apply {
            putExtra("BUNDLE_ISSUE_ID", issueId)
            putExtra("BUNDLE_NEWSITEM_ID", newsItemId)
        }

        // Build a PendingIntent for Share Sheet callbacks that gets fired when user picks an app.
        val flags = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) PendingIntent.FLAG_MUTABLE or PendingIntent.FLAG_UPDATE_CURRENT else PendingIntent.FLAG_UPDATE_CURRENT
        val pendingIntent = PendingIntent.getBroadcast(this, 0, receiverIntent, flags)
        val shareIntent = Intent.createChooser(sendIntent, null, pendingIntent.intentSender)
        startActivity(shareIntent)
    }

    /**
     * Like the slideshow, the video needs a connection and an addon whose type equals "video"
     * regardless of case; the stats event is sent only when a current article exists.
     */
    override fun startVideoActivity(addOn: AddOn) {
        Timber.d("ArticleReader ($issueId) -> startVideoActivity: $addOn")

        if (!isInternetConnected()) {
            AlertDialog.Builder(this)
                .setMessage(resources.getString(R.string.addon_video_offline_dialog))
                .setCancelable(true)
                .setPositiveButton(R.string.ok) { dialog, which -> onVideoDialogDismissed(dialog, which) }
                .create().show()
            return
        }

        if (true == addOn.type?.equals("video", true)) {

            val bundle = Bundle().apply {
                putString("BUNLDE_ADDONID", addOn.addonId)
                putString("BUNDLE_ISSUE_ID", addOn.owningIssueId)
            }
            val intent = Intent(this, VideoActivity::class.java)
            intent.putExtras(bundle)
            startActivity(intent)
            getCurrentNewsItem()?.let {
                statsManager.trackEvent(PageStatsWrapper(StatsEvent.ArticleOpenAddonVideo, issueId, articleId = it.id, addonId = addOn.addonId))
            }
        }
    }

    private fun onVideoDialogDismissed(dialog: DialogInterface, which: Int) {
    }

    override fun hideLoadingProgress() {
        Timber.d("ArticleReader ($issueId) -> hideLoadingProgress()")
        binding.progressBar.visibility = View.GONE
    }

    /**
     * The cached data is updated first so later lookups of the current item see the new bookmark
     * state; the event and toast follow the item's new state.
     */
    override fun setBookmarked(newsItem: NewsItem) {
        Timber.d("ArticleReader ($issueId) -> setBookmarked(newsItem: $newsItem)")
        articleReaderUIData?.let { ArticleReaderUiDataUtils.updateNewsItem(it, newsItem) }
        if (newsItem.isBookmarked) {
            statsManager.trackEvent(PageStatsWrapper(StatsEvent.ArticleAddBookmark, issueId, articleId = newsItem.id))
            Toaster.makeText(this, R.string.articlereader_snackbar_bookmarks_added).show()
        } else {
            statsManager.trackEvent(PageStatsWrapper(StatsEvent.ArticleDeleteBookmark, issueId, articleId = newsItem.id))
            Toaster.makeText(this, R.string.articlereader_snackbar_bookmarks_removed).show()
        }
    }

    override fun showNewsItem(newsItemId: String) {
        scrollToNewsItem(newsItemId)
    }


    // ViewPager start
    private fun onPageChanged(newPosition: Int) {
        val newsItem = articleReaderUIData?.articleListItems?.get(newPosition)?.newsItem
        currentNewsItemId = newsItem?.id
        currentPosition = newPosition
        Timber.i("ArticleReader ($issueId) -> viewPagerPageChanged: position=$newPosition, oldPositionOfViewpager=$oldPositionOfViewPager, newsItem=${newsItem?.title}")

        // Update CrashlyticsKeys
        firebaseUtil.setArticleReaderCustomKeys(
            issueId,
            articleReaderUIData?.let { it.issue?.isFullyDownloaded ?: false } ?: false,
            currentNewsItemId = currentNewsItemId ?: "",
            currentPosition = currentPosition,
            oldPositionOfViewpager = oldPositionOfViewPager,
            callingSource = callingSource ?: ""
        )
        // Queue more items for download
        val issue = articleReaderUIData?.issue
        // Neighbours are queued only while the issue is not yet fully downloaded;
        // setLoadingProgress marks it downloaded at 100.
        if (issue != null && !issue.isFullyDownloaded) {
            downloadNeighbours(newPosition)
        }

        logPresentArticleEvent()

        // send the timed event of the previous article and restart timing
        sendTimedEvent(shouldRestartTiming = true)

        // pause the webview of the previous page and notify its JS about the page change
        adapter?.getWebView(oldPositionOfViewPager)?.let {
            // The adapter's web views are expected to be ArticleReaderWebView, whose pauseMedia
            // stops playback on the page being left.
            val webView = it as ArticleReaderWebView
            webView.pauseMedia()
            webView.loadUrl("javascript:onPageChange()")
        }

        preferencesHelper.setLastClickedArticleId("HTML", issueId, currentNewsItemId)

        oldPositionOfViewPager = newPosition
    }

    /**
     * The event carries the article's character count, 0 when unknown, and the page type looked up
     * by page id, with a missing page id looked up as an empty key; shouldRestartTiming is true
     * from page changes and resumes and false from onPause.
     */
    private fun sendTimedEvent(shouldRestartTiming: Boolean) {
        getCurrentNewsItem()?.let { newsItem ->
            val event = StatsEvent.TimedPresentArticle

            Timber.d("ArticleReader ($issueId) -> sendOldAndAddNewTimedEventForArticle $event for newsItemId ${newsItem.id}")

            val textChars = newsItem.textChars ?: 0

            val pageType = articleReaderUIData?.pageTypes?.let { it[newsItem.pageId ?: ""] }


            statsManager.trackTimedEvent(
                TimedStatsWrapperIssue (event, issueId, newsItem.pageId, subIssuePagePositionLeft = pageType, articleId = newsItem.id, articleCharacterCount = textChars, callingSource = callingSource),
                shouldRestartTiming
            )
        } ?: Timber.w("ArticleReader ($issueId) -> currentNewsItem is null")
    }

    /**
     * Logs a plain view event for the current article; a missing article is only logged as an
     * error.
     */
    private fun logPresentArticleEvent() {
        getCurrentNewsItem()?.let{
            statsManager.trackEvent(
                PageStatsWrapper(
                    StatsEvent.PresentArticle,
                    issueId,
                    articleId = it.id
                )
            )
        } ?: Timber.e("ArticleReader ($issueId) -> analyseAndLogPageEvents() news item is null")
    }

    /**
     * Collects, for the pages from position minus 2 to position plus 2 that exist, the ids of
     * incomplete sections and their sub-issues, and asks the loader for them in one call. Example:
     * if pages 4, 5 and 6 share incomplete section S of sub-issue U, position 5 yields U, S, S, S,
     * since sub-issue ids are deduplicated but section ids are not.
     */
    private fun downloadNeighbours(position: Int) {

        // ids of the sub issues and incomplete sections around the current position
        val articlelistItemIds = mutableListOf<String>()
        // The current page's sub-issue id is added whether or not its section is complete, so the
        // request list is non-empty whenever that page has a section with a sub-issue id.
        articleReaderUIData?.articleListItems?.get(position)?.section?.subIssueId?.let { articlelistItemIds.add(it) }

        Timber.d("ArticleReader ($issueId) -> downloadNeighbours position: %s", position)

        val articles = articleReaderUIData?.articleListItems
        val size = articles?.size ?: 0

        with (articles ?: emptyList()) {
            if (position < size) {
                val current = get(position).section
                // Only an explicit false counts as incomplete; a null isComplete requests nothing
                // for that page.
                if (current.isComplete == false) {
                    addUnique(current.subIssueId, articlelistItemIds)
                    articlelistItemIds.add(current.id)
                }
            }

            // The order of checks is current, next, previous, second next and second previous,
            // each bounded by the list size or by zero.
            if (position + 1 < size) {
                val next1 = get(position + 1).section
                if (next1.isComplete == false) {
                    addUnique(next1.subIssueId, articlelistItemIds)
                    articlelistItemIds.add(next1.id)
                }
            }

            if (position - 1 >= 0) {
                val prev1 = get(position - 1).section
                if (prev1.isComplete == false) {
                    addUnique(prev1.subIssueId, articlelistItemIds)
                    articlelistItemIds.add(prev1.id)
                }
            }
            if (position + 2 < size) {
                val next2 = get(position + 2).section
                if (next2.isComplete == false) {
                    addUnique(next2.subIssueId, articlelistItemIds)
                    articlelistItemIds.add(next2.id)
                }
            }
            if (position - 2 >= 0) {
                val prev2 = get(position - 2).section
                if (prev2.isComplete == false) {
                    addUnique(prev2.subIssueId, articlelistItemIds)
                    articlelistItemIds.add(prev2.id)
                }
            }
        }

        if (articlelistItemIds.isNotEmpty()) {
            articleReaderUIData?.issue?.let {
                issueDownloadManager.requestItemsLoad(it.id, articlelistItemIds)
            }
        }
    }

    /**
     * For an issue that is not fully downloaded this calls requestGroupCancel with the issue id; a
     * fully downloaded issue triggers no loader call.
     */
    private fun startDownloadForIssue(issue: Issue) {
        Timber.d("ArticleReader ($issueId) -> startDownloadForIssue")
        if (!issue.isFullyDownloaded) {
            issueDownloadManager.requestGroupCancel(issue.id)
        }
    }
    // ViewPager end

    private fun findNewsItemIndex(list: List<ArticleListItem>, id: String): Int {
        list.forEachIndexed { index, articleListItem ->
            if (articleListItem.newsItem.id == id) return index
        }
        return -1
    }

    /**
     * Both branches do the same work with dark or light resources: content background, minified
     * player overlays, toolbar, system bars and the navigation icon tint.
     */
    private fun applyDarkModeUi() {
        if (preferencesHelper.getArticlereaderDarkmode()) {
            binding.articlereaderContent.setBackgroundColor(getColor(R.color.articlereader_background_darkmode))

            // Each child is searched for both overlay types; only the overlay actually present in
            // it is switched.
            binding.minifiedPlayerContainer.children.forEach { child ->
                child.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)?.applyDarkMode(true)
                child.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)?.applyDarkMode(true)
            }

            val appBarColor = ContextCompat.getColor(this,R.color.toolbar_background_darkmode)
            binding.toolbarContainer.toolbar.setBackgroundColor(appBarColor)
            // The status bar gets the toolbar colour so the two read as one bar in edge-to-edge
            // layout.
            SystemBarsHelper.applyEdgeToEdgeStatusBar(appBarColor, window)
            SystemBarsHelper.applyNavigationBarForDarkMode(window, true)
            binding.toolbarContainer.toolbar.navigationIcon?.let {
                // copy drawable to not change the others
                val mutateThemeConstantDrawable = it.mutate()
                mutateThemeConstantDrawable?.let { drawable ->
                    drawable.setTint(getColor(R.color.toolbar_icon_tint_darkmode))
                    binding.toolbarContainer.toolbar.navigationIcon = drawable
                }
            }
        }
        else {
            binding.articlereaderContent.setBackgroundColor(getColor(R.color.articlereader_background))

            binding.minifiedPlayerContainer.children.forEach { child ->
                child.findViewById<AudioPodcastMinifiedView>(R.id.audioplayeroverlay)?.applyDarkMode(false)
                child.findViewById<AudioTTSMinifiedView>(R.id.ttsplayeroverlay)?.applyDarkMode(false)
            }

            val appBarColor = ContextCompat.getColor(this,R.color.toolbar_background)
            binding.toolbarContainer.toolbar.setBackgroundColor(appBarColor)
            SystemBarsHelper.applyEdgeToEdgeStatusBar(appBarColor, window)
            SystemBarsHelper.applyNavigationBarForDarkMode(window, false)
            binding.toolbarContainer.toolbar.navigationIcon?.let {
                // copy drawable to not change the others
                val mutateThemeConstantDrawable = it.mutate()
                mutateThemeConstantDrawable?.let { drawable ->
                    drawable.setTint(getColor(R.color.toolbar_icon_tint))
                    binding.toolbarContainer.toolbar.navigationIcon = drawable
                }
            }
        }
        // The drawer refresh and the menu rebuild let both pick up the mode just applied; the menu
        // icons are retinted in onCreateOptionsMenu.
        contentDrawerMenu.refresh()
        invalidateOptionsMenu()
    }

    override fun notifySectionDownloaded(sectionId: String?) {
        Timber.d("ArticleReader ($issueId) -> notifySectionDownload(sectionId: $sectionId)")
        // A null section id is passed on as an empty string.
        adapter?.notifySectionDownloaded(sectionId.orEmpty())
    }

    private fun getWebViews(): List<WebView> {
        return adapter?.getWebViews() ?: emptyList()
    }

    /**
     * Finds the page by the tag built from currentPosition; returns null when that page is not
     * attached or carries another tag.
     */
    private fun getCurrentWebView(): WebView? {
        return binding.recyclerView.findViewWithTag("ArticleAdapterView-$currentPosition")
    }

    /**
     * Forwards the start or end of fullscreen video to the visible page's script; without a
     * visible web view nothing happens.
     */
    fun onVideoFullscreen(start: Boolean) {
        Timber.d("ArticleReader ($issueId) -> onVideoFullscreen start=$start")
        getCurrentWebView().let{
            if (start) {
                it?.loadUrl("javascript:startVideoFullscreen()")
            }
            else {
                it?.loadUrl("javascript:endVideoFullscreen()")
            }
        }
    }

    /**
     * The bottom margin equals the overlay height so the player does not cover the article; hiding
     * also removes the player views and sets the margin back to 0.
     */
    private fun setMinifiedPlayerVisible(isVisible: Boolean) {
        if (isVisible) {
            SharedHelpers.setMargins(binding.articlereaderContent, bottom = resources.getDimension(R.dimen.audioplayer_bottomoverlay_height))
        } else{
            binding.minifiedPlayerContainer.removeAllViews()
            SharedHelpers.setMargins(binding.articlereaderContent, bottom = 0f)
        }
    }

    private fun onMinifiedPlayerShown(playerView: AudioSharedMinifiedView) {
        setMinifiedPlayerVisible(true)
    }

    private fun onMinifiedPlayerHidden() {
        setMinifiedPlayerVisible(false)
    }

    /**
     * Jumps without animation, unlike the next and previous page scrolls below.
     */
    override fun scrollToFirstPage() {
        // Directly scroll to the first page of the recycler view
        linearLayoutManager.scrollToPosition(0)
    }

    /**
     * Smooth scrolls are relative to currentPosition and do nothing while no data or an empty list
     * is loaded; the snap listener then reports the new page.
     */
    override fun scrollToNextPage() {
        articleReaderUIData?.articleListItems?.let {
            if (it.isNotEmpty()) {
                binding.recyclerView.smoothScrollToPosition(currentPosition + 1)
            }
        }
    }

    override fun scrollToPreviousPage() {
        articleReaderUIData?.articleListItems?.let {
            if (it.isNotEmpty()) {
                binding.recyclerView.smoothScrollToPosition(currentPosition - 1)
            }
        }
    }

    override fun scrollToLastPage() {
        articleReaderUIData?.articleListItems?.let {
            val position = it.size - 1
            linearLayoutManager.scrollToPosition(position)
        }
    }


    /**
     * Scrolls to the first article whose ownerId equals the given one; a null ownerId matches the
     * first article whose ownerId is also null.
     */
    override fun scrollToOwner(ownerId: String?) {
        // Find the first NewsItem that has a matching owner and scroll to it
        for (articleListItem in articleReaderUIData?.articleListItems ?: emptyList()) {
            // The first component of ArticleListItem is taken as its news item.
            val (newsItem) = articleListItem
            if (newsItem.ownerId == ownerId) {
                scrollToNewsItem(newsItem.id)
                break
            }
        }
    }

    /**
     * A null or unknown id leaves the position unchanged and shows no toast, unlike
     * showArticleReaderData.
     */
    override fun scrollToNewsItem(itemId: String?) {
        // param nullable -> null check
        var articleIndex = if (itemId != null) {
            findNewsItemIndex(articleReaderUIData?.articleListItems ?: emptyList(), itemId)
        }
        else {
           -1
        }
        if (articleIndex != -1) {
            linearLayoutManager.scrollToPosition(articleIndex)
        }
    }

    override fun setLoadingProgress(value: Float) {
        Timber.d("ArticleReader ($issueId) -> setLoadingProgress(value: $value)")
        // At 100 or more the bar hides and the cached issue is marked fully downloaded, which
        // stops neighbour requests in onPageChanged and lets the TTS menu item start the playlist.
        if (value >= 100.0f) {
            binding.progressBar.visibility = View.GONE
            articleReaderUIData?.issue?.isFullyDownloaded = true
        } else {
            if (binding.progressBar.visibility != View.VISIBLE) {
                binding.progressBar.visibility = View.VISIBLE
            }
            // The value is truncated before scaling, so 42.7 becomes 42 and is passed on as 420.
            binding.progressBar.setAnimatedProgress(value.toInt() * 10)
        }
    }

    /**
     * Reports the adapter position of the snapped page, either on every scroll callback or only
     * once scrolling is idle, and calls back only when that position differs from the last one
     * reported.
     */
    class SnapScrollListener(private val snapHelper: SnapHelper, private var scrollMode: Int, private var onPositionChanged: ((Int) -> Unit)?) : RecyclerView.OnScrollListener() {

        companion object {
            const val NOTIFY_ON_SCROLL = 0
            const val NOTIFY_ON_SCROLL_STATE_IDLE = 1
        }

        /**
         * Starts as NO_POSITION, so the first snapped page found is always reported.
         */
        private var lastPosition: Int = RecyclerView.NO_POSITION

        private fun snapAndNotify(recyclerView: RecyclerView) {
            // Returns silently when the RecyclerView has no layout manager or nothing to snap to,
            // as with an empty list.
            val layoutManager = recyclerView.layoutManager ?: return

            // the view the snap helper settles on
            val snapView = snapHelper.findSnapView(layoutManager) ?: return
            val newPosition = layoutManager.getPosition(snapView)

            // During a drag the snap view can switch back and forth, so each switch is reported
            // once, for example 2 to 3 and back to 2 if the user returns to the previous page.
            if (lastPosition != newPosition) {
                onPositionChanged?.invoke(newPosition)
                lastPosition = newPosition
            }
        }

        override fun onScrollStateChanged(recyclerView: RecyclerView, newState: Int) {
            if (scrollMode == NOTIFY_ON_SCROLL_STATE_IDLE && newState == RecyclerView.SCROLL_STATE_IDLE) {
                snapAndNotify(recyclerView)
            }
        }

        override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
            if (scrollMode == NOTIFY_ON_SCROLL) {
                snapAndNotify(recyclerView)
            }
        }
    }
}
