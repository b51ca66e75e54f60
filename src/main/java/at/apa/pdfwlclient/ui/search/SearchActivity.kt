/*
 * Hosts the search screen and acts as the view for SearchPresenter. It reads an optional query,
 * issue id and issue name from its launch intent, hands itself to the presenter, and then reacts
 * through the callbacks it overrides from SearchView2. setSearchType wires the query box, result
 * list, adapter, paging and spacing for one of three types: archive, all local issues, or one
 * local issue. Archive searches go through searchServer with the current filter and return through
 * showArchiveSearchResult for a fresh set or addArchiveResults for a further page, while local
 * searches return through showLocalSearchResult. currentFilter, searchQuery and
 * archiveCriteriaResponse are shared state read by the menu, the header, the filter sheet and
 * paging.
 */
package at.apa.pdfwlclient.ui.search

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Rect
import android.os.Bundle
import android.text.Html
import android.view.Menu
import android.view.MenuItem
import android.view.View
import android.widget.EditText
import androidx.appcompat.widget.SearchView
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import logging.Logger
import app.data.DataManager
import app.issueopen.CallingSource
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AssetSettings
import app.search.SearchPresenter
import app.search.SearchResultItem
import search.SearchResultsAdapter
import app.search.SearchType
import app.search.SearchView2
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import app.ui.binding.ActivitySearchBinding
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.chip.Chip
import paging.EndlessScrollListener
import paging.LoadMoreController
import kotlinx.coroutines.launch
import javax.inject.Inject

/**
 * Activity to search articles that are in the overall archive as well as in the local device.
 */
class SearchActivity : BaseActivity(),
    SearchView2 {

    /**
     * Builds the launch intent. Any of the three values may be null, in which case the matching
     * field in onCreate also stays null.
     */
    companion object IntentLauncher {

        private val TAG = SearchActivity::class.java.simpleName

        /**
         * Extra keys shared by start and onCreate; both sides must use the same constants for the
         * values to arrive.
         */
        private const val BUNDLE_SEARCH_QUERY = "BUNDLE_SEARCH_QUERY"
        private const val BUNDLE_SEARCH_ISSUEID = "BUNDLE_SEARCH_ISSUEID"
        private const val BUNDLE_SEARCH_ISSUENAME = "BUNDLE_SEARCH_ISSUENAME"

        fun start(activity: Activity, searchQuery: String?, issueId: String?, issueName: String?) {
            val intent = Intent(activity, SearchActivity::class.java).apply {
                val bundle = Bundle()
                bundle.putString(BUNDLE_SEARCH_QUERY, searchQuery)
                bundle.putString(BUNDLE_SEARCH_ISSUEID, issueId)
                bundle.putString(BUNDLE_SEARCH_ISSUENAME, issueName)
                putExtras(bundle)
            }
            activity.startActivity(intent)
        }
    }

    @Inject
    lateinit var searchPresenter: SearchPresenter

    @Inject
    lateinit var settingsHelper: AssetSettings

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var issueOpenManager: IssueOpenManager

    @Inject
    lateinit var issueOpenActivityHandler: IssueOpenDispatcher

    @Inject
    lateinit var dataManager: DataManager

    private lateinit var binding: ActivitySearchBinding

    override val context: Context
        get() = this

    /**
     * Filter used for archive requests. It is null until onRegionsLoaded runs, and while it is
     * null the filter menu item stays disabled and archive submits start no request.
     */
    private var currentFilter: CurrentFilter? = null
    /**
     * Snapshot of the first filter received, passed to the filter sheet alongside the current one.
     */
    private var defaultFilter: CurrentFilter? = null
    private var regions: List<Region>? = null
    /**
     * Last archive response, read by the header for the total count and by loadSearchPage for its
     * psSearchId.
     */
    private var archiveCriteriaResponse: ArchiveCriteriaResponse? = null

    private var resultsAdapter: SearchResultsAdapter? = null

    private var searchQuery: String? = null
    private var issueId: String? = null
    private var issueName: String? = null

    /**
     * Held so setSearchType can remove the previous decoration before adding a new one;
     * RecyclerView adds the offsets of all attached decorations, so repeated calls would otherwise
     * stack paddings.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Paging pair that is only built for the archive type: the controller is constructed around
     * loadSearchPage and the scroll listener is attached to the result list.
     */
    private var loadMoreListener: LoadMoreController? = null
    private var scrollListener: EndlessScrollListener? = null

    // Padding
    private var isTablet: Boolean = false
    /**
     * Item spacing used by the decoration in setSearchType; calculateContentPadding fills these
     * values in onCreate, before any list is set up.
     */
    private var basePadding: Int = 0
    private var rightPadding: Int = 0
    private var leftPadding: Int = 0

    /**
     * Starts as LOCAL_ALL and is replaced in setSearchType. showLocalSearchResult reads it to
     * choose the header text and to decide whether to call notifyIfNotAllDownloaded.
     */
    private var searchType = SearchType.LOCAL_ALL

    /**
     * On tablets the side padding centres a column of search_tablet_content_width on the screen:
     * for a 1200 px screen and an 800 px column each side gets (1200 - 800) / 2 = 200. On phones
     * both sides use the card padding. Integer division drops an odd leftover pixel.
     */
    private fun calculateContentPadding() {
        val screenWidth = viewUtil.getScreenSize(this)[0]
        val tabletWidth = resources.getDimension(R.dimen.search_tablet_content_width).toInt()
        basePadding = resources.getDimension(R.dimen.cardview_padding).toInt()

        if (isTablet) {
            leftPadding = (screenWidth - tabletWidth) / 2
            rightPadding = (screenWidth - tabletWidth) / 2
        } else {
            leftPadding = basePadding
            rightPadding = basePadding
        }

        Logger.channel.log("calculateContentPadding: mScreenWidth=$screenWidth, tabletWidth=$tabletWidth, mLeftPadding=$leftPadding, mRightPadding=$rightPadding")
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any @Inject field is used, which is why it directly follows
        // super.onCreate.
        activityComponent.inject(this)

        binding = ActivitySearchBinding.inflate(layoutInflater).apply { setContentView(root) }

        // Init Toolbar
        initToolbar(binding.toolbar)

        // Init Instance Variables
        isTablet = resources.getBoolean(R.bool.isTablet)
        // isTablet is assigned just before this call because calculateContentPadding branches on
        // it.
        calculateContentPadding()
        searchQuery = intent.getStringExtra(BUNDLE_SEARCH_QUERY)
        issueId = intent.getStringExtra(BUNDLE_SEARCH_ISSUEID)
        issueName = intent.getStringExtra(BUNDLE_SEARCH_ISSUENAME)

        // The presenter receives this activity as its view and starts observing issue events;
        // detachView in onDestroy is the matching release of the view.
        searchPresenter.attachView(this)
        searchPresenter.observeIssueEvents()

        // Init Layout
        setSupportActionBar(binding.toolbar)
        supportActionBar?.let {
            it.setDisplayHomeAsUpEnabled(true)
            it.setDisplayShowTitleEnabled(false)
        }

        // Searchview change content color on the fly
        val searchTextView = binding.searchView.findViewById<EditText>(androidx.appcompat.R.id.search_src_text)
        // The query field inside the SearchView is looked up by its AppCompat id so its text and
        // hint colours can be set; the ?. calls skip this if the field is not found.
        searchTextView?.setTextColor(getColor(R.color.search_searchview_text))
        searchTextView?.setHintTextColor(getColor(R.color.search_searchview_hint_text))
    }

    override fun onCreateOptionsMenu(menu: Menu): Boolean {
        menuInflater.inflate(R.menu.menu_search, menu)
        return true
    }

    override fun onDestroy() {
        super.onDestroy()
        // With loadMoreListener cleared, any later addArchiveResults or showArchiveSearchResult
        // call skips its paging updates.
        searchPresenter.detachView()
        loadMoreListener = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home closes the screen and the filter item opens the filter sheet. In both cases the
        // superclass handler still runs, and its result is returned.
        when (item.itemId) {
            android.R.id.home -> finish()
            R.id.menu_searchfilter -> openFilterSheet()
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPrepareOptionsMenu(menu: Menu): Boolean {
        // The filter item is enabled only once a filter has been loaded and a query submitted.
        // showArchiveSearchResult calls invalidateOptionsMenu so this check runs again after
        // results arrive.
        val optionsEnabled = currentFilter != null && searchQuery != null
        menu.findItem(R.id.menu_searchfilter)?.isEnabled = optionsEnabled
        viewUtil.tintMenuIcons(this, menu, R.color.toolbar_icon_tint)
        return true
    }

    override fun onResume() {
        super.onResume()
        // A search inside one issue is tracked separately only when both the issue id and the
        // issue name are non-empty; any other combination counts as a general search.
        when {
            !issueId.isNullOrEmpty() && !issueName.isNullOrEmpty() -> statsManager.trackEvent(StatsWrapperDefault(StatsEvent.SearchInIssue))
            else -> statsManager.trackEvent(StatsWrapperDefault(StatsEvent.Search))
        }
    }

    /**
     * A count of zero shows the no-results panel and hides the list and its container; any
     * positive count shows the list and container instead. The no-content panel is hidden in both
     * cases.
     */
    private fun updateEmptyState(resultCount: Int) {
        val hasResults = resultCount > 0
        if (!hasResults) {
            binding.noResultsLayout.visibility = View.VISIBLE
            binding.resultsContainer.visibility = View.GONE
            binding.noContentLayout.visibility = View.GONE
            binding.resultsList.visibility = View.GONE
        } else {
            binding.noResultsLayout.visibility = View.GONE
            binding.noContentLayout.visibility = View.GONE
            binding.resultsContainer.visibility = View.VISIBLE
            binding.resultsList.visibility = View.VISIBLE
        }
    }

    /**
     * Page loader handed to LoadMoreController. It does nothing until both a query and a filter
     * exist, and it passes the psSearchId of the last archive response, which is null before the
     * first one arrives.
     */
    private fun loadSearchPage(page: Int) {
        val query = searchQuery ?: return
        val filter = currentFilter ?: return
        lifecycleScope.launch {
            searchPresenter.searchServer(
                archiveCriteriaResponse?.psSearchId,
                query,
                page,
                filter
            )
        }
    }

    private fun openFilterSheet() {
        // Offline, only a message is shown. Online, the publication interval is read from the
        // application settings, defaulting to 1 when settings are missing. The sheet opens only if
        // regions, the current filter and the default filter have all been loaded; otherwise the
        // tap does nothing.
        if (!isInternetConnected()) {
            showOfflineMessage()
        } else {
            lifecycleScope.launch {
                val settings = dataManager.localDataRepository.getApplicationSettings()
                val releaseFrequency = settings?.publicationInterval ?: 1
                // Fields are copied into locals so the null check below can smart-cast them;
                // mutable properties cannot be smart-cast directly.
                val regions = regions
                val currentFilter = currentFilter
                val defaultFilter = defaultFilter
                if (regions != null && currentFilter != null && defaultFilter != null) {
                    SearchFilterBottomSheetFragment.newInstance(
                        regions, currentFilter, defaultFilter, releaseFrequency
                    ).showIfNotShown(supportFragmentManager)
                }
            }
        }
    }

    /**
     * Removes the <hl> and </hl> markers from an article title before it is shown in the issue
     * sheet.
     */
    private fun stripHighlightTags(s: String): String = s.replace("<hl>", "").replace("</hl>", "")

    /**
     * Builds the archive header as HTML from three parts: the underlined time range, the region
     * part and the total count. Nothing happens while currentFilter is null.
     */
    private fun renderHeader() {
        currentFilter?.let { filter ->
            val htmlTime = getString(
                R.string.search_results_header_part_time,
                "<u>${filter.timeRangeLabel}</u>"
            )

            // The chip group is cleared first so each render starts empty instead of appending to
            // chips from an earlier render.
            binding.regionChipGroup.removeAllViews()
            // With exactly one region, the header names it as text and no chips are made.
            // Otherwise the region part is an empty string and one chip is added per region; with
            // zero regions the header has no region part and the group stays empty.
            val region = if (filter.regions.size == 1) {
                getString(
                    R.string.search_results_header_part_region,
                    "<u>${filter.regions[0].name}</u>"
                )
            } else {
                "".apply {
                    filter.regions.forEach { region ->
                        (layoutInflater.inflate(
                            R.layout.item_search_resultchip,
                            binding.regionChipGroup,
                            false
                        ) as Chip).apply {
                            text = region.name
                            tag = region.shortCut
                            // The chip whose shortCut matches the filter's regionShortCut starts
                            // checked.
                            if (filter.regionShortCut == region.shortCut) {
                                isChecked = true
                            }
                            // A tap replaces currentFilter with a copy carrying this region's
                            // shortCut and restarts the search at page 0. The copy is made from
                            // the filter captured when the header was rendered, not from any later
                            // currentFilter. Because the filter is set before the query check,
                            // with no query the new region is kept but nothing is searched.
                            setOnClickListener {
                                if (!isInternetConnected()) {
                                    showOfflineMessage()
                                } else {
                                    val newFilter = filter.copy(regionShortCut = region.shortCut)
                                    currentFilter = newFilter
                                    val query = searchQuery ?: return@setOnClickListener
                                    lifecycleScope.launch {
                                        searchPresenter.searchServer(
                                            "0",
                                            query,
                                            0,
                                            newFilter
                                        )
                                    }
                                }
                            }

                            binding.regionChipGroup.addView(this)
                        }
                    }
                }
            }

            // The count comes from totalElements of the last archive response.
            val htmlCount = getString(
                R.string.search_results_header_part_count,
                archiveCriteriaResponse?.archivePage?.totalElements.toString()
            )

            // The three parts are joined without separators, so any spacing must come from the
            // string resources themselves; FROM_HTML_MODE_LEGACY renders the <u> tags as
            // underlines.
            binding.headerText.text = Html.fromHtml(
                htmlTime + region + htmlCount,
                Html.FROM_HTML_MODE_LEGACY
            )

            // Tapping the header opens the same filter sheet as the menu item.
            binding.headerText.setOnClickListener { openFilterSheet() }
            binding.headerText.visibility = View.VISIBLE
        }
    }

    private fun showOfflineMessage() {
        showErrorMessageResource(R.string.search_offline_try_later)
    }

    /**
     * Stores the loaded filter and regions, then shows the archive no-content text with the
     * filter's time range. defaultFilter gets its own copy of the regions list, so later in-place
     * changes to the current filter's list do not reach it. If a query came with the intent,
     * setQuery with submit set to true sends it through the query listener.
     */
    override fun onRegionsLoaded(regions: List<Region>, currentFilter: CurrentFilter) {
        Logger.channel.log("Search -> onRegionsAndDefaultValuesLoaded")
        this.currentFilter = currentFilter
        this.defaultFilter = currentFilter.copy(regions = currentFilter.regions.toMutableList())
        this.regions = regions

        // No archive search
        binding.noContentFirstParagraph.text = getString(
            R.string.search_nocontent_firstparagraph_archive,
            currentFilter.timeRangeLabel
        )
        binding.noContentSecondParagraph.text = getString(R.string.search_nocontent_secondparagraph_archive)
        binding.noContentLayout.visibility = View.VISIBLE

        searchQuery?.let {
            binding.searchView.setQuery(it, true)
        }
    }

    /**
     * Appends a further archive page. The whole response replaces archiveCriteriaResponse, so the
     * header count and the next psSearchId follow the newest page. When archivePage is null,
     * nothing after addResults happens.
     */
    override fun addArchiveResults(archiveCriteriaResponse: ArchiveCriteriaResponse) {
        Logger.channel.log("Search -> addArchiveSearchResult")
        val results = searchPresenter.mapArchiveArticles(archiveCriteriaResponse)
        this.archiveCriteriaResponse = archiveCriteriaResponse
        resultsAdapter?.addResults(results)
        val page = archiveCriteriaResponse.archivePage
        if (page != null) {
            // The insert notification starts at page.number * 15 + 1 and covers results.size
            // items; for page.number 2 it starts at position 31.
            resultsAdapter?.notifyItemRangeInserted(page.number * 15 + 1, results.size)
            updateEmptyState(page.totalElements)
            // The controller is cleared, marked as not loading and told from isHasNext whether
            // another page exists, and only then is the load finished.
            loadMoreListener?.let { controller ->
                controller.clear()
                controller.setLoading(false)
                controller.setHasMore(page.isHasNext)
                controller.finishLoading()
            }
        }
    }

    /**
     * Sets up the whole screen for one search type and may be called again. Each call builds a new
     * adapter and query listener, and removes the previous scroll listener and item decoration
     * before attaching new ones.
     */
    override fun setSearchType(type: SearchType) {
        searchType = type

        // Expands the SearchView so the query field is shown.
        binding.searchView.onActionViewExpanded()
        when (type) {
            // Only the archive type loads the search filter; its no-content text is set in
            // onRegionsLoaded, not here.
            SearchType.GLOBAL_ARCHIVE -> {
                lifecycleScope.launch {
                    searchPresenter.loadSearchFilter()
                }
                binding.searchView.queryHint = getString(R.string.search_hint_shelf_archive)

                binding.noResultsFirstParagraph.text = getString(R.string.search_noresults_firstparagraph_archive)
                binding.noResultsSecondParagraph.text = getString(R.string.search_noresults_secondparagraph_archive)
                binding.noResultsLayout.visibility = View.GONE
            }

            SearchType.LOCAL_ALL -> {
                binding.searchView.queryHint = getString(R.string.search_hint_shelf)
                binding.noContentFirstParagraph.text = getString(R.string.search_nocontent_firstparagraph_allissues)
                binding.noContentSecondParagraph.text = getString(R.string.search_nocontent_secondparagraph_allissues)
                binding.noResultsFirstParagraph.text = getString(R.string.search_noresults_firstparagraph_allissues)
                binding.noResultsSecondParagraph.text = getString(R.string.search_noresults_secondparagraph_allissues)
                binding.noContentLayout.visibility = View.VISIBLE
                binding.noResultsLayout.visibility = View.GONE
            }

            SearchType.LOCAL_ISSUE -> {
                binding.searchView.queryHint = getString(R.string.search_hint_in_issue, issueName)
                binding.noContentFirstParagraph.text = getString(R.string.search_nocontent_firstparagraph_issue)
                binding.noContentSecondParagraph.text = getString(R.string.search_nocontent_secondparagraph_issue)
                binding.noResultsFirstParagraph.text = getString(R.string.search_noresults_firstparagraph_issue)
                binding.noResultsSecondParagraph.text = getString(R.string.search_noresults_secondparagraph_issue)
                binding.noContentLayout.visibility = View.VISIBLE
                binding.noResultsLayout.visibility = View.GONE
            }
        }

        // Text changes are ignored and only a submit searches. The branch below uses the type
        // passed to this call, which is captured in the listener.
        binding.searchView.setOnQueryTextListener(object :
            SearchView.OnQueryTextListener {
            override fun onQueryTextChange(newText: String): Boolean = true

            override fun onQueryTextSubmit(query: String): Boolean {
                viewUtil.hideKeyboard(this@SearchActivity)
                searchQuery = query

                when (type) {
                    SearchType.GLOBAL_ARCHIVE -> {
                        // An archive submit made before a filter is loaded stores the query but
                        // starts no request.
                        currentFilter?.let { filter ->
                            lifecycleScope.launch {
                                searchPresenter.searchServer("0", query, 0, filter)
                            }
                        }
                    }

                    SearchType.LOCAL_ALL -> {
                        lifecycleScope.launch { searchPresenter.searchAllLocalIssues(query) }
                    }

                    // Without an issue id, a local-issue submit only stores the query.
                    SearchType.LOCAL_ISSUE -> {
                        lifecycleScope.launch {
                            issueId?.let { id ->
                                searchPresenter.searchLocalIssue(query, id)
                            }
                        }
                    }
                }
                return true
            }
        })

        // A new adapter is created on every call, so results from a previous type are dropped.
        resultsAdapter = SearchResultsAdapter(type)
        binding.resultsList.apply {
            layoutManager = LinearLayoutManager(context)
            setHasFixedSize(true)
            adapter = resultsAdapter
        }

        // Readable results open their issue at the clicked article with CallingSource.Search;
        // other results are passed to searchPresenter.loadIssueById instead.
        resultsAdapter?.setOnResultClick { result, _ ->
            lifecycleScope.launch {
                if (result.isReadable) {
                    issueOpenManager.openIssue(
                        result.issueId,
                        IssueOpenMetaData(
                            false,
                            result.articleId,
                            null,
                            null,
                            callingSource = CallingSource.Search
                        ),
                        issueOpenActivityHandler,
                        null
                    )
                } else {
                    searchPresenter.loadIssueById(result)
                }
            }
        }

        // Only the archive type pages. A new LoadMoreController wrapping loadSearchPage is stored
        // in the field so the archive result callbacks can update it, and the scroll listener is
        // built from the list's LinearLayoutManager, that controller and the value 4.
        if (type == SearchType.GLOBAL_ARCHIVE) {
            scrollListener?.let { binding.resultsList.removeOnScrollListener(it) }
            val loadMoreListener = LoadMoreController(::loadSearchPage)
            this.loadMoreListener = loadMoreListener
            scrollListener = object : EndlessScrollListener(
                binding.resultsList.layoutManager as LinearLayoutManager,
                loadMoreListener,
                4
            ) {}
            scrollListener?.let { binding.resultsList.addOnScrollListener(it) }
        } else {
            scrollListener?.let { binding.resultsList.removeOnScrollListener(it) }
        }

        itemDecoration?.let { binding.resultsList.removeItemDecoration(it) }

        // Every item gets the side paddings and basePadding at the top. The last item also gets
        // twice basePadding at the bottom, so with a basePadding of 16 its bottom offset is 32.
        itemDecoration = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                when (parent.getChildAdapterPosition(view)) {
                    state.itemCount - 1 -> outRect.set(leftPadding, basePadding, rightPadding, basePadding * 2)
                    else -> outRect.set(leftPadding, basePadding, rightPadding, 0)
                }
            }
        }.also { decoration ->
            binding.resultsList.addItemDecoration(decoration)
        }

        // Only the local-all type resubmits a stored query here. The archive type does this in
        // onRegionsLoaded, and the local-issue type does not resubmit from this method.
        if (type == SearchType.LOCAL_ALL) {
            searchQuery?.let { query ->
                binding.searchView.setQuery(query, true)
            }
        }
    }

    /**
     * Replaces the filter. When a query exists, it reruns the search at page 0 with search id "0";
     * without a query only the filter changes.
     */
    fun applyFilter(currentFilter: CurrentFilter) {
        Logger.channel.log("Search -> onFilterChanged: $currentFilter")
        this.currentFilter = currentFilter

        searchQuery?.let { query ->
            lifecycleScope.launch {
                searchPresenter.searchServer("0", query, 0, currentFilter)
            }
        }
    }

    /**
     * Opens the issue sheet for a result, passing the title without highlight tags and the article
     * id.
     */
    override fun showIssueBottomSheet(
        issueResponse: IssueResponse,
        searchResult: SearchResultItem
    ) {
        IssueBottomSheetFragment.newInstance(
            IssueBottomSheetFragment.IssueBottomSheetCaller.SEARCH,
            issueResponse,
            stripHighlightTags(searchResult.articleTitle),
            null,
            searchResult.articleId,
            -1
        ).showDialogFragment(supportFragmentManager)
    }

    /**
     * Replaces the list with a fresh archive result. A missing archivePage counts as zero results
     * and no next page. The controller is reset and told whether a next page exists. The header is
     * then rebuilt and the menu re-evaluated so the filter item can enable, and focus moves to the
     * list while the keyboard closes.
     */
    override fun showArchiveSearchResult(archiveCriteriaResponse: ArchiveCriteriaResponse) {
        Logger.channel.log("Search -> showArchiveSearchResult")
        val results = searchPresenter.mapArchiveArticles(archiveCriteriaResponse)
        this.archiveCriteriaResponse = archiveCriteriaResponse
        resultsAdapter?.replaceResults(results, searchQuery ?: "")
        resultsAdapter?.notifyDataSetChanged()
        updateEmptyState(archiveCriteriaResponse.archivePage?.totalElements ?: 0)

        loadMoreListener?.let { controller ->
            controller.reset()
            controller.setHasMore(archiveCriteriaResponse.archivePage?.isHasNext == true)
            controller.finishLoading()
        }

        renderHeader()
        invalidateOptionsMenu()
        binding.resultsList.requestFocus()
        viewUtil.hideKeyboard(this)
    }

    /**
     * Shows at most max_search_results local results. Reaching the limit shows a warning and cuts
     * the list, so the header never counts past it: with a limit of 100 and 150 results, 100 items
     * and a count of 100 are shown. A count exactly at the limit also triggers the warning.
     */
    override fun showLocalSearchResult(searchResults: List<SearchResultItem>) {
        Logger.channel.log("showLocalSearchResult")
        val maxResults = resources.getInteger(R.integer.max_search_results)
        val totalCount = when {
            searchResults.size >= maxResults -> {
                showErrorMessageResource(R.string.search_msg_too_many_results)
                resultsAdapter?.replaceResults(
                    searchResults.take(maxResults).toMutableList(),
                    searchQuery ?: ""
                )
                maxResults
            }

            else -> {
                resultsAdapter?.replaceResults(searchResults, searchQuery ?: "")
                searchResults.size
            }
        }

        resultsAdapter?.notifyDataSetChanged()

        val headerTextId = when (searchType) {
            SearchType.LOCAL_ISSUE -> R.string.search_results_local_issue_count
            else -> R.string.search_results_local_allissues_count
        }

        binding.headerText.text = getString(headerTextId, totalCount.toString())
        binding.headerText.visibility = View.VISIBLE
        // resultsContainer is hidden here and shown again by updateEmptyState whenever the adapter
        // has items, so it stays hidden only for an empty list.
        binding.resultsContainer.visibility = View.GONE
        updateEmptyState(resultsAdapter?.itemCount ?: 0)

        // Only the all-issues search asks the presenter to notify when not all issues are
        // downloaded.
        if (searchType == SearchType.LOCAL_ALL) {
            lifecycleScope.launch {
                searchPresenter.notifyIfNotAllDownloaded()
            }
        }
    }

    /**
     * While there is no adapter or it holds no items, every connectivity change reruns
     * initSearchType with the issue id, the issue name and the connection state. Once results are
     * shown, connectivity changes leave the screen unchanged.
     */
    override fun onInternetConnectionChanged(
        internetConnected: Boolean,
        internetValidated: Boolean
    ) {
        super.onInternetConnectionChanged(internetConnected, internetValidated)

        if (resultsAdapter == null || resultsAdapter?.itemCount == 0) {
            lifecycleScope.launch {
                searchPresenter.initSearchType(
                    issueId, issueName, internetConnected, internetValidated
                )
            }
        }
    }

    /**
     * Removes the results of the given issue from the adapter.
     */
    override fun removeIssueResult(issueId: String) {
        resultsAdapter?.removeIssue(issueId)
    }

    override fun scrollToTop() {
        binding.resultsList.smoothScrollToPosition(0)
    }

    /**
     * Hides only the no-content panel; the no-results panel keeps its current visibility.
     */
    override fun hideNoResultsView() {
        binding.noContentLayout.visibility = View.GONE
    }
}
