/*
 * Shows a dashboard widget of top articles in a ViewPager2 pager with a page-dots indicator, and
 * reloads them on a repeating coroutine task whose period is the widget's update interval in
 * minutes. initWidget registers the page callback and posts the first load. Reload, connectivity
 * changes and detach cancel and restart the single job held in refreshJob. Each load drops
 * untitled articles, marks readability from local data, rebuilds the adapter on the main thread
 * and stores the check time in preferences, which later scheduling turns into a delay. Clicking an
 * article opens a readable issue directly or fetches it and shows a bottom sheet, while an issue
 * event collector keeps the adapter's readable flags current.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.TopArticlesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import app.ui.binding.TopArticleWidgetBinding
import app.events.IssueEvent
import app.events.IssueEventBus
import app.issueopen.CallingSource
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import java.text.SimpleDateFormat
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.prefs.AppPreferences
import app.stats.ArticleWidgetStatsWrapper
import app.stats.StatsManager
import app.ui.DateUtil
import util.PeriodicTask

class WidgetViewTopArticle @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) :
    WidgetView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Converts updateIntervalInMinutes to milliseconds, e.g. 15 minutes become 900,000 ms for
         * both the repeat interval and the delay calculation.
         */
        private const val MILLIS_IN_MINUTE = 60_000L
    }

    /**
     * These lateinit dependencies are not assigned in this class; they must be set before
     * initWidget posts the first load, or the first access throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    lateinit var issueOpenManager: IssueOpenManager

    lateinit var issueOpenActivityHandler: IssueOpenDispatcher

    lateinit var prefsHelper: AppPreferences

    lateinit var dateUtil: DateUtil

    lateinit var statsManager: StatsManager

    private lateinit var binding: TopArticleWidgetBinding

    /**
     * Stays null until the first successful load; the failure branch checks for null, while the
     * issue event collector relies on it being set, since collection starts from initAdapter.
     */
    private var topArticlesAdapter: TopArticlesAdapter? = null

    /**
     * Holds the only refresh job. scheduleTopArticlesTask starts a new one only while this is
     * null, so cancelling must also reset it to null.
     */
    private var refreshJob: Job? = null

    /**
     * Keeps the dots indicator on the swiped page; the same instance must be passed to unregister
     * on detach.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> OnPageChangeCallback onPageSelected: $position")
            binding.content.dotsIndicator.setCurrentPage(position)
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        // Every other method reads binding, so none may run before inflation finishes.
        binding = TopArticleWidgetBinding.bind(this)
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        // In the layout editor the injected dependencies are absent, so loading and scheduling are
        // skipped.
        if (isInEditMode) {
            return
        }

        binding.content.loadingView.visibility = View.VISIBLE
        binding.content.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        // Defers the first reload and scheduling to the UI message queue. If onReloadRequested
        // already started a job, the following schedule call does nothing because refreshJob is
        // then non-null.
        post {
            onReloadRequested()
            scheduleTopArticlesTask(immediate = true) // Call immediately the first time
        }
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noInternetLayout.noConnectionView.visibility = View.GONE
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> onInternetConnected in TopArticleWidget")

        // Cancelling first is required, because scheduling is ignored while a job exists.
        cancelTopArticlesTask()
        // With articles on screen, the task resumes after the rest of the interval since the last
        // check; with none, it fetches at once.
        if (topArticlesAdapter?.articles?.isNotEmpty() == true) {
            scheduleTopArticlesTask(immediate = false) // Reschedule current task
        } else {
            scheduleTopArticlesTask(immediate = true) // Immediate refresh as adapter is empty
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        binding.noInternetLayout.noConnectionView.visibility = View.VISIBLE
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        binding.content.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        // Stops periodic loading once the view leaves the window.
        cancelTopArticlesTask()
    }

    override fun reload() {
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> onReloadWidget")
        // Shows the spinner, hides the empty view and forces an immediate restart of the refresh
        // job.
        setLoadingVisible(true)
        setEmptyVisible(false)
        cancelTopArticlesTask()
        scheduleTopArticlesTask(immediate = true)
    }

    private fun cancelTopArticlesTask() {
        refreshJob?.cancel()
        refreshJob = null
    }

    /**
     * Method calculates the delay after which the task with the top articles should start,
     * based on the time of the last check.
     *
     * @return delay after which the task should start
     */
    private fun calculateDelayInMillis(): Long {
        // Example: with a 15 minute interval (900,000 ms) and a last check 600,000 ms ago, the
        // result is 300,000 ms. Once 900,000 ms or more have passed, it is 0.
        val timePast = System.currentTimeMillis() - prefsHelper.getLastCheckTopArticlesWidget()
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> calculateDelayInMillis: time past after last call: $timePast")

        return if (timePast < widget.updateIntervalInMinutes * MILLIS_IN_MINUTE) {
            widget.updateIntervalInMinutes * MILLIS_IN_MINUTE - timePast
        } else {
            0
        }
    }

    /**
     * Initiates a coroutine job to fetch top articles periodically.
     */
    private fun scheduleTopArticlesTask(immediate: Boolean) {
        // Guarantees at most one running job; callers that need a restart cancel first.
        if (refreshJob == null) {
            val delay = if (immediate) 0 else calculateDelayInMillis()
            Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: delay should be: $delay")

            // The returned Job is stored so cancelTopArticlesTask can stop it. The block loads
            // articles after the initial delay and then at the interval.
            refreshJob = PeriodicTask.schedule(
                initialDelay = delay,
                repeatInterval = widget.updateIntervalInMinutes * MILLIS_IN_MINUTE,
            ) {
                Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: Repeated task was called")
                loadTopArticles()
            }

            Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> startTopArticlesTaskAfterDelay: task started")
        }
    }

    private suspend fun loadTopArticles() {
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> getTopArticles()")
        dataManager.getTopArticles().let { result ->

            when (result) {
                is RemoteResult.Success -> {
                    // Entries with a null or empty title are dropped, and every remaining one gets
                    // isReadable from the local repository before the list reaches the UI.
                    result.data.filter { topArticlesResponse: TopArticlesResponse ->
                        !topArticlesResponse.newsItemTitle.isNullOrEmpty()
                    }.let { readableList: List<TopArticlesResponse> ->
                        readableList.forEach { topArticlesResponse: TopArticlesResponse ->
                            topArticlesResponse.isReadable =
                                dataManager.localDataRepository.isIssueReadable(topArticlesResponse.issueId.toString())
                        }

                        // UI work switches to the main dispatcher, since the load runs in the
                        // periodic task's coroutine.
                        withContext(Dispatchers.Main) {
                            Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> topArticlesResponse response: $readableList")
                            // A new adapter replaces the previous one on every successful load.
                            initAdapter(readableList)
                            updateLastUpdatedLabel()
                        }
                    }
                }

                is RemoteResult.Failure -> {
                    withContext(Dispatchers.Main) {
                        Logger.tree.error(
                            "WidgetViewTopArticle (${widget.name}) ->" +
                                " TopArticles Response error: ${result.exception.message}",
                        )

                        setLoadingVisible(false)
                        // On failure, articles already shown stay, and the empty view appears only
                        // when there are none.
                        if (topArticlesAdapter != null) {
                            setEmptyVisible(topArticlesAdapter!!.articles.isEmpty())
                        } else {
                            setEmptyVisible(true)
                        }
                    }
                }
            }
        }

        // The timestamp is written after both success and failure, so calculateDelayInMillis
        // counts from the last attempt.
        prefsHelper.setLastCheckTopArticlesWidget(System.currentTimeMillis())
    }

    private fun initAdapter(topArticles: List<TopArticlesResponse>?) {
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> initAdapter")
        // Uses the pager's current width and height, which are 0 if it has not been laid out yet.
        topArticlesAdapter = TopArticlesAdapter(
            dateUtil = dateUtil,
            binding.content.viewPager.width,
            binding.content.viewPager.height,
            topArticles.orEmpty(),
        ) { topArticlesResponse: TopArticlesResponse ->
            onArticleClicked(topArticlesResponse)
        }

        binding.content.viewPager.adapter = topArticlesAdapter
        // The number of dots equals the adapter's item count, or 0 if no adapter exists.
        binding.content.dotsIndicator.setAmountOfPages(topArticlesAdapter?.itemCount ?: 0)
        binding.content.loadingView.visibility = GONE
        setEmptyVisible(topArticlesAdapter?.articles?.isEmpty() == true)
        // Issue event collection is started through launchJob each time an adapter is built.
        collectIssueEvents()
    }

    private fun onArticleClicked(topArticlesResponse: TopArticlesResponse) {
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> Article: ${topArticlesResponse.newsItemTitle} was clicked")

        // The open event is tracked before the code decides how to open the issue.
        statsManager.trackEvent(
            statsWrapper = ArticleWidgetStatsWrapper(
                statsEvent = StatsEvent.DashboardTopArticleWidgetOpenItem,
                widgetName = widget.name,
                issueId = topArticlesResponse.issueId.toString(),
                issueDate = topArticlesResponse.issueDate,
                mutationShortcut = topArticlesResponse.issueMutation,
                articleId = topArticlesResponse.newsItemId.toString(),
                articleCID = topArticlesResponse.newsItemCustomKey,
                articleTitle = topArticlesResponse.newsItemTitle,
            ),
        )

        // Check if the issue that the top article shall open is already available.
        CoroutineScope(Dispatchers.Main).launch {
            // isReadable comes from the load and from later issue events. A readable issue opens
            // locally at the article with the widget as its source; otherwise it is fetched from
            // the backend.
            if (topArticlesResponse.isReadable) {
                issueOpenManager.openIssue(
                    issueId = topArticlesResponse.issueId.toString(),
                    issueOpenMetaData = IssueOpenMetaData(
                        newsItemId = topArticlesResponse.newsItemId.toString(),
                        callingSource = CallingSource.TopArticleWidget,
                    ),
                    clientCallback = issueOpenActivityHandler,
                    issueOpenEvent = null,
                )
            } else {
                fetchIssueFromBackend(topArticlesResponse)
            }
        }
    }

    private fun collectIssueEvents() {
        launchJob("IssueEvent") { startIssueEventCollection() }
    }

    private fun startIssueEventCollection(): Job =
        CoroutineScope(Dispatchers.Main).launch {
            // DeletedStatus marks each listed issue unreadable, IsReadable marks one issue
            // readable, and other events are ignored. The non-null assertions hold because
            // collection starts only after an adapter has been assigned.
            IssueEventBus.events.collect { event ->
                when (event) {
                    is IssueEvent.DeletedStatus -> {
                        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> IssueEvent.DeletedStatus issueIds: ${event.issueIds}")
                        event.issueIds.forEach { issueId: String ->
                            topArticlesAdapter!!.setIssueReadable(
                                issueId,
                                false,
                            )
                        }
                    }

                    is IssueEvent.IsReadable -> {
                        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> IssueEvent.IsReadable -> issueId=${event.issue.id}")
                        topArticlesAdapter!!.setIssueReadable(event.issue.id, true)
                    }

                    else -> {
                    }
                }
            }
        }

    /**
     * Shows the spinner and requests the issue. On success it opens a bottom sheet; in both
     * outcomes it hides the spinner on the main thread.
     */
    private suspend fun fetchIssueFromBackend(topArticlesResponse: TopArticlesResponse) {
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById()")

        // Show progress bar
        withContext(Dispatchers.Main) {
            setLoadingVisible(true)
        }

        // Fetch issue from backend
        dataManager.getIssueById(topArticlesResponse.issueId.toString()).let { result ->
            when (result) {
                is RemoteResult.Success -> {
                    val issue: IssueResponse = result.data
                    Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById response: $issue")
                    withContext(Dispatchers.Main) {
                        showIssueBottomSheetFragment(
                            topArticlesResponse = topArticlesResponse,
                            issueResponse = issue,
                        )
                        setLoadingVisible(false)
                    }
                }

                is RemoteResult.Failure -> {
                    Logger.tree.debug(
                        "WidgetViewTopArticle (${widget.name}) -> getIssueFromBackendById Exception: ${result.exception.message}",
                    )
                    withContext(Dispatchers.Main) {
                        setLoadingVisible(false)
                    }
                }
            }
        }
    }

    /**
     * Casts the dashboard callback to DashboardFragment to use its child fragment manager; any
     * other callback type throws ClassCastException.
     */
    private fun showIssueBottomSheetFragment(topArticlesResponse: TopArticlesResponse, issueResponse: IssueResponse) {
        Logger.tree.debug("WidgetViewTopArticle (${widget.name}) -> showIssueBottomSheetFragment")
        (dashboardCallback() as DashboardFragment).childFragmentManager.let { fragmentManager ->
            IssueBottomSheetFragment.newInstance(
                IssueBottomSheetFragment.IssueBottomSheetCaller.OTHER,
                issueResponse,
                topArticlesResponse.newsItemTitle,
                null,
                topArticlesResponse.newsItemId.toString(),
                -1,
            ).showDialogFragment(fragmentManager)
        }
    }

    private fun setLoadingVisible(visible: Boolean) {
        if (visible) {
            binding.content.loadingView.visibility = View.VISIBLE
        } else {
            binding.content.loadingView.visibility = View.GONE
        }
    }

    private fun setEmptyVisible(visible: Boolean) {
        if (visible) {
            binding.content.emptyView.visibility = View.VISIBLE
        } else {
            binding.content.emptyView.visibility = View.GONE
        }
    }

    private fun updateLastUpdatedLabel() {
        // Formats the current time as hours and minutes in the default locale, e.g. 14:05.
        val currentDate = SimpleDateFormat("HH:mm", Locale.getDefault()).format(System.currentTimeMillis())
        val lastUpdatedString = context.getString(R.string.top_articles_last_updated)

        // The same string resource serves as a format with the time. If the resource is empty, the
        // label is hidden instead of showing an empty text.
        if (lastUpdatedString.isNotEmpty()) {
            binding.content.lastUpdatedText.text =
                context.getString(R.string.top_articles_last_updated, currentDate)
            binding.content.lastUpdatedText.visibility = View.VISIBLE
        } else {
            binding.content.lastUpdatedText.visibility = View.GONE
        }
    }
}
