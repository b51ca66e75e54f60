package app.search

import android.text.TextUtils
import app.data.DataManager
import app.database.RegionQueryDao
import app.database.SectionQueries
import app.events.IssueEvent
import app.events.IssueEventBus
import app.stats.StatsEventParams
import app.stats.StatsManager
import app.ui.DateUtil
import app.ui.FileUtil
import app.util.DateComparator
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.ArchiveCriteria
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaRequest
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.search.CurrentFilter
import at.apa.pdfwlclient.whitelabel.R
import java.io.File
import java.io.IOException
import java.time.LocalDate
import java.util.Collections
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.withContext
import timber.log.Timber

/**
 * Coordinates search operations between UI and repositories.
 *
 * Responsibilities:
 *  - Initializes the correct [SearchType] based on feature flags and connectivity.
 *  - Resolves localized filters, region groups, and resource strings for the UI.
 *  - Performs local archive searches by reading text files from the file system.
 *  - Delegates server-side searches and issue metadata fetches to the [DataManager].
 *
 * @property sectionDao DAO for section lookups used to resolve article references.
 * @property subIssueDao DAO for retrieving subissue metadata.
 * @property statsManager Facade for recording user-interaction analytics events.
 */
class SearchPresenter(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val fileUtil: FileUtil,
    private val sectionDao: RegionQueryDao,
    private val subIssueDao: SectionQueries,
    private val statsManager: StatsManager
) : BasePresenter<SearchView2>() {

    fun observeIssueEvents() {
        registerJob("IssueEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                // Only IsReadable events are collected. The view is updated only while attached,
                // and events arriving while detached are ignored.
                IssueEventBus.events
                    .filterIsInstance<IssueEvent.IsReadable>()
                    .collect { event ->
                        Timber.d("IssueEvent.IsReadable -> (SearchPresenter) issueId=${event.issue.id}")
                        ifViewAttached { view ->
                            view.removeIssueResult(event.issue.id)
                        }
                    }
            }
        }
    }

    /**
     * Notifies the user if not all search results can be made readable.
     *
     * Checks whether any local issue is not fully downloaded and, in that case,
     * shows an informational message.
     */
    suspend fun notifyIfNotAllDownloaded() {
        ensureViewAttached()

        // The message is shown only if at least one partial issue is not fully downloaded. An
        // empty list shows nothing.
        dataManager.localDataRepository.getPartialLocalIssuesWithFirstPage().any { !it.isFullyDownloaded }.let {
            if (it) {
                ifViewAttached { view ->
                    view.showMessage(R.string.search_msg_not_all_results)
                }
            }
        }
    }

    /**
     * Loads the search filter options/menu for the user to select from.
     *
     * Retrieves region information and publication interval to build a [CurrentFilter]
     * and passes the available search results filter options to the view.
     */
    suspend fun loadSearchFilter() {
        // This returns silently when detached, unlike the other entry points, which call
        // ensureViewAttached.
        if (!isViewAttached) return

        withContext(Dispatchers.Main) {
            ifViewAttached { view -> view.showProgressBar() }
        }

        val region = dataManager.localDataRepository.getSelectedRegion()
        val latestIssueDate = dateUtil.latestIssueDate()
        val publicationInterval = dataManager.localDataRepository.getApplicationSettings()?.publicationInterval ?: 1

        var timerange = ""
        // The publication interval in days selects the look-back window: 0..7 gives one week,
        // 8..30 one month, 31..90 three months, and 91 and above one year. For example, an
        // interval of 14 starts one month back. Missing settings default to 1, which gives one
        // week. Negative values fall to else, giving a range of today only.
        val startDate: LocalDate = when (publicationInterval) {
            in 0..7 -> {
                // The label stays empty when no view or context is available, while the start date
                // is still computed.
                ifViewAttached { view ->
                    timerange = view.context?.getString(R.string.search_filter_timerange_lastweek) ?: ""
                }
                LocalDate.now(DateUtil.zone()).minusWeeks(1)
            }

            in 8..30 -> {
                ifViewAttached { view ->
                    timerange = view.context?.getString(R.string.search_filter_timerange_lastmonth) ?: ""
                }
                LocalDate.now(DateUtil.zone()).minusMonths(1)
            }

            in 31..90 -> {
                ifViewAttached { view ->
                    timerange = view.context?.getString(R.string.search_filter_timerange_lastquartal) ?: ""
                }
                LocalDate.now(DateUtil.zone()).minusMonths(3)
            }

            in 91..Int.MAX_VALUE -> {
                ifViewAttached { view ->
                    timerange = view.context?.getString(R.string.search_filter_timerange_lastyear) ?: ""
                }
                LocalDate.now(DateUtil.zone()).minusYears(1)
            }

            else -> LocalDate.now(DateUtil.zone())
        }
        // The filter holds just the selected region, or no regions when none is selected.
        val regions = region?.let { mutableListOf(it) } ?: ArrayList()
        val currentFilter =
            CurrentFilter(
                latestIssueDate,
                timerange,
                startDate,
                LocalDate.now(DateUtil.zone()),
                regions,
                region?.shortCut
            )
        val entity = dataManager.localDataRepository.getAllRegionGroupsWithRegions()
        withContext(Dispatchers.Main) {
            ifViewAttached { view ->
                view.onRegionsLoaded(entity.flatMap { it.regions }, currentFilter)
                view.hideProgressBar()
            }
        }
    }

    /**
     * Loads a single issue from the backend by its [SearchResultItem.issueId]
     * and passes it to the view.
     */
    suspend fun loadIssueById(issue: SearchResultItem) {
        ensureViewAttached()

        withContext(Dispatchers.Main) {
            ifViewAttached { view -> view.showProgressBar() }
        }

        // Any result that is neither Success nor Failure leaves the loading indicator as it is.
        val result = dataManager.getIssueById(issue.issueId)

        withContext(Dispatchers.Main) {
            if (result is RemoteResult.Success) {
                val response = result.value
                Timber.d("Search -> getIssueFromBackendById: $response")

                ifViewAttached { view ->
                    view.showIssueBottomSheet(response, issue)
                    view.hideProgressBar()
                }
            }

            if (result is RemoteResult.Failure) {
                val e = result.exception

                Timber.e(e, "Search -> Error while getIssueFromBackendById")
                ifViewAttached { view -> view.hideProgressBar() }
            }
        }
    }

    /**
     * Determines and sets the appropriate [SearchType] based on context and capabilities.
     *
     * Decision order:
     *  1. If [issueId] and [issueName] are provided -> [SearchType.LOCAL_ISSUE]
     *  2. Else if power search is enabled and both [isCurrentlyConnected] and [isServerReachable] are true
     *     -> [SearchType.GLOBAL_ARCHIVE]
     *  3. Otherwise -> [SearchType.LOCAL_ALL]
     *
     * @param issueId Optional local issue identifier.
     * @param issueName Optional local issue display name.
     * @param isCurrentlyConnected Whether the device currently has network connectivity.
     * @param isServerReachable Whether the server is reachable.
     */
    suspend fun initSearchType(issueId: String?, issueName: String?, isCurrentlyConnected: Boolean, isServerReachable: Boolean) {
        Timber.d(
            "Search -> initSearchType issueId=${issueId}, issueName=$issueName, isCurrentlyConnected=$isCurrentlyConnected, isServerReachable=$isServerReachable"
        )
        ensureViewAttached()

        ifViewAttached { view -> view.showProgressBar() }

        // Both name and id must be non-empty to search a single issue. If only one is given, the
        // type selection falls through to the other branches.
        if (!issueName.isNullOrEmpty() && !issueId.isNullOrEmpty()) {
            ifViewAttached { view -> view.setSearchType(SearchType.LOCAL_ISSUE) }
        } else {
            val isPowerSearchEnabled = dataManager.localDataRepository.getApplicationFeatures()?.isPowerSearchEnabled ?: false

            Timber.d("Search -> initSearchType isPowerSearchEnabled=$isPowerSearchEnabled")

            // GLOBAL_ARCHIVE needs all three conditions. Missing application features count as
            // power search disabled, which yields LOCAL_ALL.
            if (isPowerSearchEnabled && isCurrentlyConnected && isServerReachable) {
                ifViewAttached { view -> view.setSearchType(SearchType.GLOBAL_ARCHIVE) }
            } else {
                ifViewAttached { view -> view.setSearchType(SearchType.LOCAL_ALL) }
            }
        }

        ifViewAttached { view -> view.hideProgressBar() }
    }

    /**
     * Reads archive text files for each [NewsItem], extracts a relevant snippet,
     * resolves issue metadata from the DB, and composes [SearchResultItem].
     *
     * @param newsItems Final list of news items to process.
     * @param query The search string (case-insensitive).
     * @return List of [SearchResultItem] sorted by date.
     */
    suspend fun buildSearchResults(newsItems: List<NewsItem>, query: String): List<SearchResultItem> {
        val searchResultItems: MutableList<SearchResultItem> = ArrayList()

        for (newsitem in newsItems) {
            // compute news item path
            val path = newsitem.owningIssueId.let { fileUtil.issueDirectory(it) }.toString() + File.separator + newsitem.directory + File.separator + newsitem.text

            // read file content (blocking)
            var text = ""

            try {
                text = fileUtil.readText(path)

                val lineSeparator = System.getProperty("line.separator")

                if (lineSeparator != null) {
                    // The platform line separator is used as a regex and replaced by a space, so
                    // excerpts are single-line.
                    text = text.replace(lineSeparator.toRegex(), " ")
                }

                // make sure we remove the header for the search result
                if (text.contains(newsitem.title!!)) {
                    // This always cuts title.length characters from the start of the text,
                    // wherever the title actually matched. It assumes the file begins with the
                    // headline.
                    val body = text.substring(
                        newsitem.title!!.length, text.length
                    )
                    // If the text is nothing but the title, the body is empty and the text is kept
                    // unchanged rather than becoming blank.
                    if (body.isNotEmpty()) text = body.replace("^\\s+".toRegex(), "")   // remove whitespaces at begin
                }
            } catch (e: IOException) {
                // On a read failure the text stays empty, so this item is skipped by the emptiness
                // check below.
                Timber.e(e, "Search -> IO Exception reading File: $path")
            }

            // if file could not be read, skip this article
            if (TextUtils.isEmpty(text)) continue

            // search the query in text and create excerpt
            val lowerText: String = text.uppercase(Locale.getDefault())
            // Both sides are uppercased with the default locale so the match ignores case. The
            // resulting index is then applied to the original text when cutting the excerpt.
            val lowerQuery: String = query.uppercase(Locale.getDefault())
            var indexPos = lowerText.indexOf(lowerQuery)
            if (indexPos != -1) {
                // The uppercased copy can be longer (ß becomes SS), so the index is mapped back to
                // the character of the original text that it came from.
                val upperIndex = indexPos
                var upperLength = 0
                indexPos = text.indices.first { upperLength += text[it].toString().uppercase(Locale.getDefault()).length; upperLength > upperIndex }
                // The snippet window is 90 characters either side of the match, clamped to the
                // text bounds. For a match at index 30 in a 500-character text, start is 0 and end
                // is 120, so there is no leading "... " but a trailing " ..." is added because 120
                // < 499.
                var start = indexPos - 90
                if (start < 0) start = 0
                var end = indexPos + 90
                if (end >= text.length) end = text.length

                var excerpt: String = if (start != 0) "... " else ""

                excerpt += text.substring(start, end)

                if (end < text.length) excerpt += " ..."

                var title = newsitem.title!!

                // Titles longer than 80 characters are cut to 80 and get " ..." appended.
                if (title.length > 80) title = title.substring(0, 80) + " ..."

                // get the subIssue (section equivalent) from db, to get some issue meta data
                val section = newsitem.sectionId?.let { sectionDao.querySecond(it, newsitem.owningIssueId) }

                val subIssue = section?.let { subIssueDao.deleteSection(it.subIssueId, it.owningIssueId) }

                // A matching article is dropped when its section or subissue cannot be resolved
                // from the DB.
                if (subIssue != null) {
                    val searchResultItem = SearchResultItem(
                        issueId = newsitem.owningIssueId, issueName = subIssue.issueOrMutationName ?: "", issueDate = dateUtil.formatDate(
                            subIssue.issueDate ?: LocalDate.now(
                                DateUtil.zone()
                            )
                        ), articleId = newsitem.id, articleTitle = title, article = excerpt
                    )

                    // Local results come from files already on disk, so they are always marked
                    // readable.
                    searchResultItem.isReadable = true

                    searchResultItems.add(searchResultItem)
                }
            }
        }

        // sort the list
        Collections.sort(searchResultItems, DateComparator(dateUtil))

        return searchResultItems
    }

    /**
     * Maps server [ArchiveCriteriaResponse] to UI models.
     *
     * Maps archive article list to search result items with formatted dates and readable status.
     *
     * @param response Server search response from the archive endpoint.
     * @return List of mapped [SearchResultItem]s (empty when none).
     */
    fun mapArchiveArticles(response: ArchiveCriteriaResponse): List<SearchResultItem> {
        // A null article list maps to an empty result.
        val articles = response.archiveArticleList ?: return ArrayList()

        return articles.map { article ->
            SearchResultItem(
                issueId = article.issueId.toString(),
                issueName = article.issueTitle ?: "",
                issueDate = article.issueDate?.let { dateUtil.formatDate(it) } ?: "",
                articleId = article.newsItemId.toString(),
                articleTitle = article.newsItemTitle ?: "",
                article = article.newsItemText ?: ""
            ).apply {
                // The flag is copied from the article as set by searchServer, not computed here.
                this.isReadable = article.isReadable
            }
        }
    }

    /**
     * Performs a global local search over all locally available issues.
     *
     * Retrieves the full list of cached [NewsItem]s, builds [SearchResultItem]s by scanning
     * their text excerpts, and updates the view accordingly (loading -> results -> done).
     *
     * @param query The search term provided by the user.
     */
    suspend fun searchAllLocalIssues(query: String) {
        ensureViewAttached()

        ifViewAttached { view -> view.showProgressBar() }
        ifViewAttached { view -> view.hideNoResultsView() }

        // The whole local corpus is scanned file by file, so the cost grows with the number of
        // cached news items.
        val newsItems = dataManager.localDataRepository.getAllNewsItemsFromSections()

        val searchResultItems = buildSearchResults(newsItems, query)

        Timber.d("Search -> startLocalAllIssuesSearch: result=$searchResultItems")

        ifViewAttached { view ->
            view.showLocalSearchResult(searchResultItems.toMutableList())
            view.hideProgressBar()
            view.scrollToTop()
        }

        statsManager.trackEvent(
            StatsEventParams(
                statsEvent = StatsEvent.SearchPerformSearchLocal, searchTerm = query
            )
        )
    }

    /**
     * Performs a local search within a single issue identified by [issueId].
     *
     * Loads the issue's [NewsItem]s from cache, builds [SearchResultItem]s, and updates the view.
     *
     * @param query The search term provided by the user.
     * @param issueId The local issue identifier to search in.
     */
    suspend fun searchLocalIssue(query: String, issueId: String) {
        ensureViewAttached()

        ifViewAttached { view -> view.showProgressBar() }
        ifViewAttached { view -> view.hideNoResultsView() }

        // The issue id is passed as the section id argument of this lookup.
        val newsItems = dataManager.localDataRepository.getNewsItemsOfIssue(issueId)

        val searchResultItems = buildSearchResults(newsItems, query)

        Timber.d("Search -> startLocalIssueSearch: result=$searchResultItems")

        ifViewAttached { view ->
            view.showLocalSearchResult(searchResultItems.toMutableList())
            view.hideProgressBar()
            view.scrollToTop()
        }

        statsManager.trackEvent(
            StatsEventParams(
                statsEvent = StatsEvent.SearchPerformSearchIssue, searchTerm = query, issueId = issueId
            )
        )
    }

    /**
     * Executes a server-side archive search with optional [psSearchId] context.
     *
     * Pipeline:
     *  1) Shows loading, resets existing results and fires a `SearchPerformSearchArchive` stat.
     *  2) Builds an [ArchiveCriteriaRequest] from [query] and [filter].
     *  3) Executes the backend request via [DataManager.searchArchive].
     *  4) Marks readability per article via local repository lookups.
     *  5) Submits results to the view:
     *     - Page 0: [showServerResults].
     *     - Page > 0: [appendServerResults].
     *
     * ### Threading
     * - View interactions run on [Dispatchers.Main].
     * - Network is invoked from [Dispatchers.IO].
     *
     * @param psSearchId Optional search context identifier.
     * @param query The search term provided by the user.
     * @param page Zero-based page number.
     * @param filter Current UI [CurrentFilter] including date range and optional region.
     */
    suspend fun searchServer(
        psSearchId: String?,
        query: String, page: Int, filter: CurrentFilter
    ) {
        withContext(Dispatchers.Main) {
            ensureViewAttached()

            ifViewAttached { view -> view.showProgressBar() }
            ifViewAttached { view -> view.hideNoResultsView() }

            val startDate = dateUtil.dateFormatter().format(filter.startDate)
            val endDate = dateUtil.dateFormatter().format(filter.endDate)

            statsManager.trackEvent(
                StatsEventParams(
                    statsEvent = StatsEvent.SearchPerformSearchArchive, searchTerm = query
                )
            )

            val archiveRequest = ArchiveCriteriaRequest()

            val archiveCriteria = ArchiveCriteria(
                dateFrom = startDate, dateTo = endDate, searchExpression = query
            )

            // region is set only when the filter carries one, so it stays unset for a search
            // across all regions.
            if (filter.regionShortCut != null) {
                archiveCriteria.region = filter.regionShortCut
            }

            // An empty psSearchId is treated like null and not sent.
            if (!psSearchId.isNullOrEmpty()) {
                archiveCriteria.psSearchId = psSearchId
            }

            archiveRequest.archiveCriteria = archiveCriteria
            archiveRequest.page = page
            // The page size is fixed at 15 articles per request.
            archiveRequest.size = 15

            // Only the network call runs on IO. Everything else in this block, including view
            // calls, runs on Main.
            val result = withContext(Dispatchers.IO) {
                dataManager.searchArchive(archiveRequest)
            }

            if (result is RemoteResult.Success) {
                val response = result.value

                Timber.d("Search -> startServerSearch onSuccess: $response")

                // determine which articles are readable offline
                response.archiveArticleList?.forEach { article ->
                    article.isReadable = dataManager.localDataRepository.isIssueReadable(article.issueId.toString())
                }

                if (isViewAttached) {
                    ifViewAttached { view ->
                        if (page == 0) {
                            view.showArchiveSearchResult(response)
                        } else {
                            view.addArchiveResults(response)
                        }

                        view.hideProgressBar()

                        // onResultsLoaded fires only for the first page, not for appended pages.
                        if (page == 0) {
                            view.scrollToTop()
                        }
                    }
                }
            }

            if (result is RemoteResult.Failure) {
                val e = result.exception
                Timber.e(e, "Search -> startServerSearch onError: ${e.message}")

                ifViewAttached { view -> view.hideProgressBar() }
            }
        }
    }
}
