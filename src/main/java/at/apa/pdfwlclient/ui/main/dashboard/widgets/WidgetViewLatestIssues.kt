/*
 * Loads a dashboard widget's configuration from local storage, then fetches a page of issues
 * remotely and hands them to subclasses to draw. Either reload() or a layout pass with a known
 * size starts fetchDashboardWidgetConfig. That method picks a config, stores it and posts
 * getIssues. getIssues does the network and readability lookups on the IO dispatcher, then returns
 * to Main to store the list and call renderIssues, setEmptyState and setLoading. widgetFetched
 * blocks a second config fetch while one is running, and adapterRendered tells onLayout whether
 * the current list still needs rendering.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.util.Log
import androidx.compose.runtime.internal.StabilityInferred
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import app.data.DataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.stats.StatsManager
import timber.log.Timber
import app.ui.DebugLog
import app.ui.ViewUtil
import java.util.concurrent.atomic.AtomicBoolean

@StabilityInferred(parameters = 0)
@SuppressLint("LogNotTimber")
abstract class WidgetViewLatestIssues @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null,
                                      defStyleAttr: Int = 0) :
        WidgetView(context, attrs, defStyleAttr) {
    companion object {
        private const val TAG = "WidgetViewLatestIssues"
    }

    /**
     * These lateinit fields must be assigned before onLayout or reload runs; reading one earlier
     * throws UninitializedPropertyAccessException.
     */
    lateinit var dataManager: DataManager

    lateinit var assetsHelper: AssetSettings

    lateinit var viewUtil: ViewUtil

    lateinit var statsManager: StatsManager

    lateinit var preferencesHelper: AppPreferences

    /**
     * Null means no fetch has finished yet, which makes onLayout call getIssues. An empty list
     * after a fetch shows the empty state.
     */
    protected var issueResponse: List<IssueResponse>? = null

    protected var dashboardWidgetConfig: DashboardWidgetConfig? = null

    /**
     * Both stay -1 until the first onMeasure. onLayout only bails out on exactly 0, so -1 passes
     * its check.
     */
    protected var widgetWidth = -1
    protected var widgetHeight = -1

    /**
     * Cleared before every post-fetch renderIssues call; while it reads false, each onLayout
     * renders again.
     */
    protected var adapterRendered = AtomicBoolean(false)
    /**
     * Set at the start of a config fetch and cleared when the fetch or the following issue request
     * ends. A second fetch in between returns at once.
     */
    protected var widgetFetched = AtomicBoolean(false)

    private fun onWidgetConfigFetched(config: DashboardWidgetConfig) {
        Timber.d("$TAG (${widget.name}) -> onWidgetConfigFetched")
        this.dashboardWidgetConfig = config

        // Runs on the UI queue after the current pass. In debug builds or developer mode,
        // displayContent is called right after the request starts, without waiting for data.
        post {
            onReloadRequested()
            getIssues()

            Timber.d("$TAG (${widget.name}) -> onMeasure post: w=$width, h=$height")

            if (APAWlApp.isDebug() || preferencesHelper.developerMode) {
                displayContent()
            }
        }
    }

    /**
     * If the config lacks categoryId or pageSize, no request is made.
     */
    private fun getIssues() {
        val categoryId = dashboardWidgetConfig?.categoryId
        val pageSize = dashboardWidgetConfig?.pageSize

        if (categoryId != null && pageSize != null) {
            val pageSizeInt = pageSize.toInt()

            Timber.d("$TAG (${widget.name}) -> getIssues for Dashboard")

            val criteria =
                    DashboardIssueRequestCriteria(widgetConfigId = categoryId.toInt())
            val request = DashboardIssueRequest(
                    size = pageSizeInt,
                    criteria = criteria)

            // The network call and readability lookups run off the main thread; every view update
            // below is switched back to Main.
            CoroutineScope(Dispatchers.IO).launch {
                when (val dashboardRemoteResult = dataManager.fetchDashboardIssues(request)) {
                    is RemoteResult.Success -> {
                        val response = dashboardRemoteResult.value as ShelfIssuesResponse

                        response.issueResponse.forEach { issue ->
                            val issueId = issue.issueId
                            // Each issue's readable flag is filled from the local repository
                            // before the list reaches the UI.
                            issue.isReadable = dataManager.localDataRepository.isIssueReadable(issueId)
                        }

                        DebugLog.log(Timber, "$TAG (${widget.name}) -> criteria for getIssues: $criteria")
                        DebugLog.log(Timber, "$TAG (${widget.name}) -> getIssues onNext: $response")

                        withContext(Dispatchers.Main) {
                            // A page size of 1 keeps at most the first issue. For example, 3
                            // returned issues become a list of 1, and 0 issues become an empty
                            // list, which shows the empty state.
                            if (pageSizeInt == 1) {
                                this@WidgetViewLatestIssues.issueResponse =
                                        listOfNotNull(response.issueResponse.firstOrNull())

                                // With this asset setting on, a non-empty name of that single
                                // issue replaces the widget title.
                                if (assetsHelper.isDashboardUseMutationForWidgettitle()) {
                                    this@WidgetViewLatestIssues.issueResponse
                                            ?.firstOrNull()?.issueName?.let {
                                                if (it.isNotEmpty()) {
                                                    setIssueTitle(it)
                                                }
                                            }
                                }
                            } else {
                                this@WidgetViewLatestIssues.issueResponse = response.issueResponse
                            }

                            // Cleared before rendering so that onLayout can tell whether this list
                            // has been drawn.
                            adapterRendered.set(false)
                            renderIssues()

                            // Clearing the guard lets a later reload fetch the config again.
                            widgetFetched.set(false)
                            setEmptyState(this@WidgetViewLatestIssues.issueResponse.isNullOrEmpty())
                            setLoading(false)
                        }
                    }
                    is RemoteResult.Failure -> {
                        // On failure only the guard and the spinner are reset; issueResponse keeps
                        // its previous value.
                        val e = dashboardRemoteResult.value as Exception

                        withContext(Dispatchers.Main) {
                            widgetFetched.set(false)
                            setLoading(false)

                            Timber.e(e, "$TAG (${widget.name}) -> getIssues exception=" + e.message)
                        }
                    }
                }
            }
        }
    }

    abstract fun renderIssues()

    abstract fun setLoading(flag: Boolean)

    abstract fun setEmptyState(flag: Boolean)

    abstract fun displayContent()

    abstract fun setIssueTitle(title: String)

    override fun onLayout(changed: Boolean, left: Int, top: Int, right: Int, bottom: Int) {
        super.onLayout(changed, left, top, right, bottom)
        Timber.d("$TAG (${widget.name}) -> onLayout: w=$widgetWidth, h=$widgetHeight")

        // don't work without valid size
        if (widgetWidth == 0 || widgetHeight == 0) {
            return
        }

        // Order: config first, then issues. When offline or when both are loaded, only a pending
        // render is done.
        if (isCurrentlyConnected && this.dashboardWidgetConfig == null) {
            CoroutineScope(Dispatchers.Main).launch {
                fetchDashboardWidgetConfig()
            }
        } else if (isCurrentlyConnected && this.issueResponse == null) {
            getIssues()
        } else if (!adapterRendered.get()) {
            renderIssues()
        }
    }

    suspend fun fetchDashboardWidgetConfig() {
        // The guard is checked and set in two separate steps, not with compareAndSet; callers here
        // launch it on Main.
        if (widgetFetched.get()) {
            Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig -> abort: it is already fetched, key(${widget.key})")
            return
        }
        widgetFetched.set(true)

        Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key})")

        val allDashboardWidgetConfig = dataManager.localDataRepository.getAllDashboardWidgetConfigs()
        val premiumContentTypes = preferencesHelper.premiumContentTypes ?: emptySet()

        var config: DashboardWidgetConfig? = null

        // Example: widget key "latest" with configs "latest_a" and "latest_b", and premium types
        // {"b"}, selects "latest_b". If the list is empty, config stays null and no key lookup is
        // tried.
        if (allDashboardWidgetConfig.isNotEmpty()) {
            // prefer a config of this widget whose key matches one of the premium content types
            config = allDashboardWidgetConfig
                    .filter { it.key?.startsWith(widget.key) ?: false }
                    .firstOrNull { config -> config.key?.let { key ->
                        premiumContentTypes.any { t -> key.contains(t) }
                    } ?: false }

            if (config != null) {
                Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): premium available: $config")
            } else {
                // Without a premium match, the config stored under exactly the widget key is used.
                config = dataManager.localDataRepository.getDashboardWidgetConfig(widget.key)

                Timber.d("$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): no premium available, fetch config by key: $config")
            }
        }

        if (config != null) {
            onWidgetConfigFetched(config)
        } else {
            widgetFetched.set(false)
            setLoading(false)

            Log.w(TAG, "$TAG (${widget.name}) -> getDashboardWidgetConfig key(${widget.key}): $TAG dashboardWidgetConfig is null!")
        }
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Sizes are taken from the specs before super.onMeasure, whatever the measure mode.
        widgetHeight = MeasureSpec.getSize(heightMeasureSpec)
        widgetWidth = MeasureSpec.getSize(widthMeasureSpec)

        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        Timber.d("$TAG (${widget.name}) -> onMeasure: w=$widgetWidth, h=$widgetHeight")
    }

    override fun reload() {
        Timber.d("$TAG (${widget.name}) -> onReloadWidget")

        // The spinner turns on before the fetch. If a fetch is already running, the call returns
        // and the spinner stays on until that fetch's own completion turns it off.
        setLoading(true)

        CoroutineScope(Dispatchers.Main).launch {
            fetchDashboardWidgetConfig()
        }
    }
}
