/*
 * Abstract base for dashboard widget views. On construction it finds the DashboardFragment in
 * MainActivity's nav host, keeps a weak handle to it, and registers itself with that fragment's
 * component according to its concrete subtype. While attached it collects connection state and,
 * once a subclass calls onReloadRequested, dashboard reload events, each in a job held under its
 * own tag and cancelled on detach. checkPaidContent runs a premium check on IO, then on Main it
 * either refreshes, shows a toast, or stores a pending action and opens an auth flow. initWidget
 * must run before the view is attached, because the lifecycle logging reads widget.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.content.Context
import android.util.AttributeSet
import android.view.ContextThemeWrapper
import android.widget.FrameLayout
import app.data.NativeAuthLauncher
import app.drawer.DashboardCallback
import auth.PendingAction
import app.events.ConnectionStateHolder
import app.events.DashboardEventBus
import app.events.DashboardEvent
import app.premium.PremiumContentChecker
import app.ui.Toaster
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import logging.Logger
import java.lang.ref.WeakReference
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.coroutines.flow.distinctUntilChanged
import kotlinx.coroutines.flow.filterIsInstance
import kotlinx.coroutines.flow.filterNotNull

abstract class WidgetView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0

) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Set only by initWidget; as a lateinit, reading it earlier throws
     * UninitializedPropertyAccessException, which the attach, detach and connection callbacks
     * would hit.
     */
    lateinit var widget: DashboardWidget

    /**
     * Stays false until the first non-null connection state arrives through onConnectionChanged.
     */
    var isCurrentlyConnected = false
        protected set


    /**
     * Nothing in this class assigns these; they must be set from outside before checkPaidContent
     * or openAuthFlow runs.
     */
    lateinit var authViewManager: NativeAuthLauncher
    lateinit var paidContentManager: PremiumContentChecker

    /**
     * Maps a tag to its running collector, so launchJob keeps at most one job per tag.
     */
    private val jobs = mutableMapOf<String, Job>()

    /**
     * A weak reference, so the view does not keep the fragment reachable; its referent is null
     * when no DashboardFragment was found.
     */
    var dashboardCallback: WeakReference<DashboardCallback>? = null

    init {
        attachToDashboard(
            context = context
        )
    }

    fun dashboardCallback(): DashboardCallback? {
        return dashboardCallback?.get()
    }

    private fun attachToDashboard(context: Context) {
        // Skipped in the layout editor preview, where no MainActivity hosts the view.
        if (isInEditMode) {
            return
        }

        // The baseContext is cast unchecked to MainActivity, so a ContextThemeWrapper around any
        // other context throws ClassCastException here.
        if (context is ContextThemeWrapper) {
            val main = context.baseContext as MainActivity
            val navHostFragment = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)
            val dashboard =
                navHostFragment?.childFragmentManager?.fragments?.firstOrNull { it is DashboardFragment } as? DashboardFragment

            dashboardCallback = WeakReference(dashboard)

            // Only the first matching subtype branch runs; a subclass that matches none is never
            // registered, and a missing dashboard or component skips registration silently.
            if (this is WidgetViewLatestIssuesList) {
                dashboard?.component?.registerLatestIssuesList(this)
            } else if (this is WidgetViewLatestIssuesPager) {
                dashboard?.component?.registerLatestIssuesPager(this)
            } else if (this is WidgetViewAction) {
                dashboard?.component?.registerAction(this)
            } else if (this is WidgetViewWebView) {
                dashboard?.component?.registerWebView(this)
            } else if (this is WidgetViewRssFeed) {
                dashboard?.component?.registerRssFeed(this)
            }  else if (this is WidgetViewPodcast) {
                dashboard?.component?.registerPodcast(this)
            } else if (this is WidgetViewOfflineAction) {
                dashboard?.component?.registerOfflineAction(this)
            } else if (this is WidgetViewTopArticle) {
                dashboard?.component?.registerTopArticle(this)
            } else if (this is WidgetViewVideoCast) {
                dashboard?.component?.registerVideoCast(this)
            }
        }
    }

    abstract fun reload()

    /**
     * Default hooks only log; subclasses override them to react.
     */
    protected open fun onInternetConnected() {
        Logger.instance.warn("ConnectionState -> WidgetView (${widget.name}) -> onInternetConnected")
    }

    protected open fun onNoInternetConnection() {
        Logger.instance.warn("ConnectionState -> WidgetView (${widget.name}) -> onNoInternetConnection")
    }

    private fun onConnectionChanged(connected: Boolean) {
        // The flag is stored before the hook runs, so overrides already see the new value in
        // isCurrentlyConnected.
        isCurrentlyConnected = connected
        if (connected) {
            onInternetConnected()
        } else {
            onNoInternetConnection()
        }
    }

    //*************************************************************************************************************************************
    //* Events / Auth / PremiumContent
    //************************************************************************************************************************************/

    open fun refreshData() {
        // Subclasses that can reach the premium-check success path must override this, or the
        // exception is thrown inside the Main-dispatched callback.
        throw UnsupportedOperationException("Not implemented yet")
    }

    private fun openAuthFlow(loginUrl: String?, targetUrl: String?, cancel2Url: String?, postUrl: String) {
        // The pending action is stored first, so the fragment's auth result handling can rerun
        // checkPaidContent for postUrl; if no DashboardFragment is held, neither step happens.
        dispatchAuthCallback(postUrl = postUrl)
        (dashboardCallback() as DashboardFragment?)?.run {
            // A login URL selects the URL-based flow with its target and cancel URLs; a null one
            // falls back to the native flow.
            if (loginUrl != null) {
                this@WidgetView.authViewManager.openWithResultCode(
                    requireActivity(),
                    resultLauncher,
                    loginUrl,
                    targetUrl,
                    cancel2Url
                )
            } else {
                this@WidgetView.authViewManager.openNativeAuthFlow(
                    requireActivity(),
                    resultLauncher
                )
            }
        }
    }

    private fun dispatchAuthCallback(postUrl: String) {
        (dashboardCallback() as DashboardFragment?)?.updatePendingAction(
            PendingAction({ checkPaidContent(it) }, postUrl)
        )
    }

    fun checkPaidContent(url: String?) {
        // Runs in a fresh IO scope outside the jobs map, so cancelJobs does not stop it; each of
        // the three outcomes (allowed, not allowed, login needed) switches to Main before touching
        // the UI.
        CoroutineScope(Dispatchers.IO).launch {
            paidContentManager.runPremiumContentCheck(
                url,
                {
                    withContext(Dispatchers.Main) {
                        /* refresh contents */
                        refreshData()
                    }
                },
                {
                    withContext(Dispatchers.Main) {
                        /* inform user, about lacking premium */
                        Toaster.make((context as ContextThemeWrapper).baseContext as MainActivity, R.string.error_premiumcontent_not_allowed)
                            .show()
                    }
                },
                { loginUrl, t, cancel2Url ->
                    withContext(Dispatchers.Main) {
                        // Auth opens only for a non-null url, which becomes postUrl so the retried
                        // check targets the same content.
                        url?.let { openAuthFlow(loginUrl = loginUrl, targetUrl = t, cancel2Url = cancel2Url, postUrl = url) }
                    }
                }
            )
        }
    }

    //*************************************************************************************************************************************
    //* LifeCycle
    //************************************************************************************************************************************/

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        if (isInEditMode) {
            return
        }

        Logger.instance.debug("WidgetView (${widget.name}) -> onAttachedToWindow")
        // The block returns the launched Job for launchJob to store. filterNotNull drops the
        // initial null and distinctUntilChanged drops repeats: for states null, A, A, B the
        // handler fires for A and then B. The comparison is on whole state objects, so two states
        // with equal isWithInternet but other differences both fire.
        launchJob("ConnectionState") {
            CoroutineScope(Dispatchers.Main).launch {
                ConnectionStateHolder.state
                    .filterNotNull()
                    .distinctUntilChanged()
                    .collect {
                        Logger.instance.debug("ConnectionState -> WidgetView (${widget.name}) -> connection state changed - $it")
                        onConnectionChanged(it.isWithInternet)
                    }
            }
        }
    }

    protected fun onReloadRequested() {
        launchJob("ReloadWidgetEvent") {
            CoroutineScope(Dispatchers.Main).launch {
                // The widget type picks which DashboardEvent subclass this collector reacts to;
                // events of other classes are filtered out.
                val reloadType = DashboardEvent.getWidgetClass(widget.type)

                Logger.instance.debug("ReloadWidgetEvent -> WidgetView (${widget.name}) -> registerForReload of type: ${reloadType.simpleName}")
                DashboardEventBus.dashboardEvents
                    .filterIsInstance(reloadType)
                    .collect { event ->
                        Logger.instance.debug("ReloadWidgetEvent -> WidgetView (${widget.name}) -> collect event: $event")
                        when (event) {
                            is DashboardEvent.WebViewWidget -> {
                                // A location-bound web view event reloads only widgets that need
                                // location: withLocation true with isNeedsLocation false is
                                // skipped, while withLocation false always reloads.
                                if (!event.withLocation || widget.isNeedsLocation) {
                                    reload()
                                }
                            }
                            else -> reload()
                        }
                    }
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        Logger.instance.debug("WidgetView (${widget.name}) -> onDetachedFromWindow")
        // Clearing the tags lets the next attach start its connection collector again; the reload
        // collector is not restarted by onAttachedToWindow, so it needs a new onReloadRequested
        // call.
        cancelJobs()
    }

    private fun cancelJobs() {
        // Cancelling comes before clearing so no job is lost from the map while still active.
        jobs.values.forEach { it.cancel() }
        jobs.clear()
    }

    /**
     * A block runs only when no job holds its tag, so repeated attach or reload requests never
     * start a second collector for the same tag. The tag stays taken until cancelJobs clears the
     * map.
     */
    protected fun launchJob(jobTag: String, block: () -> Job) {
        if (!jobs.containsKey(jobTag)) {
            jobs[jobTag] = block()
        }
    }

    /**
     * Subclass overrides should call this first, since code that reads widget depends on it being
     * set.
     */
    open fun initWidget(widget: DashboardWidget) {
        Logger.instance.debug("WidgetView (${widget.name}) -> init WidgetView: $widget")
        this.widget = widget
    }

    companion object
}
