/*
 * Runs the dashboard screen. It sets up swipe-to-refresh and a menu whose regions entry can be
 * hidden, and it tracks screen views. Reloads are broadcast as DashboardEvents over
 * DashboardEventBus so the widgets refresh themselves. The binding exists only between
 * onCreateView and onDestroyView, so every binding!! access must happen in that window. onResume
 * throttles automatic reloads to one per 15 minutes using a timestamp kept in preferences. A login
 * result launched through resultLauncher runs the action stored with updatePendingAction once an
 * abo number is present. Issue callbacks log, optionally track stats, and hand off to the base
 * class's onIssueClick.
 */
package at.apa.pdfwlclient.ui.main.dashboard

import android.content.Intent
import android.content.res.Configuration
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.compose.runtime.internal.StabilityInferred
import app.prefs.AssetSettings
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.regions.RegionsActivity
import at.apa.pdfwlclient.whitelabel.R
import auth.PendingAction
import app.ui.binding.DashboardFragmentBinding
import app.drawer.DashboardCallback
import app.events.DashboardEventBus
import app.events.DashboardEvent
import app.events.GeneralEvent
import app.ui.issueslist.IssueItemListener
import javax.inject.Inject
import logging.Logger
import app.stats.IssueWidgetStatsWrapper
import app.stats.StatsWrapperDefault

@StabilityInferred(parameters = 0)
class DashboardFragment : MainBaseFragment(), DashboardCallback, IssueItemListener {

    companion object

    /**
     * DI
     */
    @Inject
    lateinit var assetsHelper: AssetSettings

    /**
     * Set in onCreateView and cleared in onDestroyView; any binding!! outside that span throws.
     */
    private var binding: DashboardFragmentBinding? = null

    /**
     * Read in onLoginResult and not cleared there, so the same action can run again after a later
     * login result until it is replaced.
     */
    private var pendingAction: PendingAction? = null

    fun updatePendingAction(action: PendingAction?) {
        pendingAction = action
    }
// Lifecycle
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // Without this call the options-menu callbacks below are not invoked for this fragment.
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        // Clears items added by others, so the menu holds only the dashboard entries.
        menu.clear()
        inflater.inflate(R.menu.menu_dashboard, menu)
    }

    override fun onPrepareOptionsMenu(menu: Menu) {
        super.onPrepareOptionsMenu(menu)
        // The regions button's visibility is decided from asset settings each time the menu is
        // prepared.
        viewUtil.setMenuItemVisible(menu.findItem(R.id.menu_regions), assetsHelper.dashboardShowsRegionButton)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = DashboardFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Guards against a second attach when the view is recreated, such as by the detach/attach
        // in onConfigurationChanged.
        if (!mainBaseFragmentPresenter.isViewAttached) {
            mainBaseFragmentPresenter.attachView(this)
        }

        setupRefresh()
    }

    override fun onResume() {
        super.onResume()
        // Undoes the INVISIBLE set in onConfigurationChanged on tablets.
        binding!!.swipeRefresh.visibility = View.VISIBLE
        statsManager.track(StatsWrapperDefault(StatsEvent.DashBoard))

        // reload at most every 15 minutes
        if (System.currentTimeMillis() - preferencesHelper.lastDashboardCallTime > 900000L) {
            // The timestamp is written before the connectivity check, so an offline resume still
            // uses up the window. For example, an offline resume at minute 16 stores a new time,
            // and resumes for the next 15 minutes do not reload. 900000 ms is 15 × 60 × 1000.
            preferencesHelper.lastDashboardCallTime = System.currentTimeMillis()
            Logger.channel.debug("Dashboard: 15 minutes passed, do call again")
            if (isConnected) {
                reloadIssues()
            }
        }
    }

    /**
     * Registered as a property initializer, during construction, before the fragment is created,
     * as registerForActivityResult requires.
     */
    var resultLauncher: ActivityResultLauncher<Intent> = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) { result ->
        onLoginResult(result)
    }
        private set

    private fun onLoginResult(result: ActivityResult) {
        Logger.channel.info("onActivityResult (activityResultForLoginOnlyAuthView) in MAIN_DASHBOARD: resultCode=${result.resultCode}, resultData: ${result.data}")
        // The result code is not checked; only a non-empty abo number lets the pending callback
        // run with its argument.
        if (preferencesHelper.aboNumber.isNotEmpty()) {
            pendingAction?.let { it.callback.execute(it.argument) }
        }
    }


    override fun onStatsEvent(event: GeneralEvent) {

        // Only RegionChanged is handled; every other event is dropped.
        when (event) {

            is GeneralEvent.RegionChanged -> {
                Logger.channel.verbose(
                    "GeneralEvent -> collect RegionChanged in MAIN_DASHBOARD -> refresh"
                )

                // After a region change the issue widget reloads first, then the other widgets.
                // ActionWidget is not included here, unlike in a manual refresh.
                reloadIssues()

                DashboardEventBus.sendEvents(
                    listOf(
                        DashboardEvent.WebViewWidget(),
                        DashboardEvent.RssWidget,
                        DashboardEvent.PodcastWidget,
                        DashboardEvent.VideoCastWidget,
                        DashboardEvent.TopArticlesWidget
                    )
                )
            }

            else -> {
                // ignored
            }
        }

    }

    // MainBaseFragment
    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_dashboard)

    override val screenName: String
        get() = "MAIN_DASHBOARD"

    // region Menu Handling Actions

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Only the regions entry is handled here; any other item falls through to super.
        when (item.itemId) {
            R.id.menu_regions -> {
                startActivity(Intent(requireActivity(), RegionsActivity::class.java))
                return true
            }
        }
        return super.onOptionsItemSelected(item)
    }
    // endregion

    // region Configuration
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        Logger.channel.info("onConfigurationChanged")

        // On tablets, the fragment is detached and reattached so its view is rebuilt with
        // resources for the new orientation. This runs onDestroyView and onCreateView again.
        // commitNow applies each step synchronously, and an exception is only printed.
        if (resources.getBoolean(R.bool.isTablet)) {
            binding!!.swipeRefresh.visibility = View.INVISIBLE

            if (newConfig.orientation == Configuration.ORIENTATION_LANDSCAPE || newConfig.orientation == Configuration.ORIENTATION_PORTRAIT) {
                try {
                    parentFragmentManager.beginTransaction().detach(this).commitNow()
                    parentFragmentManager.beginTransaction().attach(this).commitNow()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

        }
    }
    // endregion

    private fun setupRefresh() {
        binding!!.swipeRefresh.setOnRefreshListener { onRefreshRequested() }
    }

    private fun onRefreshRequested() {

        // Offline, the spinner is stopped at once, and no events are sent.
        if (isConnected) {
            reloadIssues()

            DashboardEventBus.sendEvents(
                listOf(
                    DashboardEvent.WebViewWidget(),
                    DashboardEvent.ActionWidget,
                    DashboardEvent.RssWidget,
                    DashboardEvent.PodcastWidget,
                    DashboardEvent.VideoCastWidget,
                    DashboardEvent.TopArticlesWidget
                )
            )


        } else{ binding!!.swipeRefresh.isRefreshing = false }
        // Runs after both branches, whether online or not.
        showMaintenanceDialog()
    }

    private fun reloadIssues() {
        Logger.channel.debug("## reloadIssuesInDashboard")
        // Only the issue widget is told to reload. The spinner is then cleared at once, without
        // waiting for that load.
        DashboardEventBus.sendEvent(DashboardEvent.IssueWidget)

        if (binding!!.swipeRefresh.isRefreshing) binding!!.swipeRefresh.isRefreshing = false
    }

    /**
     * Opened from the dashboard without the date picker.
     */
    fun openGridShelf(shelfId: Int, shelfName: String?) {
        GridShelfActivity.launch(
            requireActivity(),
            shelfId,
            shelfName,
            isOpenedFromDashboard = true,
            openDatePicker = false
        )
    }
    /**
     * IssuesListCallback
     */
    override fun openIssue(issueId: String?, pageId: String?, newsItemId: String?, mutationShortCut: String?, date: String?, pagePosition: Int) {
        Logger.channel.debug("openIssue -> issueId=$issueId, pageId=$pageId, newsItemId=$newsItemId, mutationShortCut=$mutationShortCut, date=$date, pagePosition=$pagePosition")
        // Delegates to the base class with all parameters unchanged.
        openIssueWithParameters(issueId, pageId, newsItemId, mutationShortCut, date, pagePosition)
    }

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        Logger.channel.debug("IssueViewHolder -> onIssueClick $position")
        // Tracked only when a widget is given. The issue name falls back to the mutation name when
        // empty. contentTypes are joined with the default ", " separator, and a null list stays
        // null.
        if (widget != null) statsManager.track(
            IssueWidgetStatsWrapper(
                statsEvent = StatsEvent.DashboardIssueWidgetOpenItem,
                widgetName = widget.name,
                issueId = issueResponse.issueId,
                issueDate = dataManager.dateHelper.formatDate(issueResponse.issueDate),
                mutation = if (issueResponse.issueName.isEmpty()) issueResponse.mutation.name else issueResponse.issueName,
                mutationShortcut = issueResponse.mutation.shortcut,
                contentType = issueResponse.contentTypes?.joinToString { it },
                statsId = issueResponse.statsId
            )
        )
        // The tracked tap ends in the base class's onIssueClick with true.
        onIssueClick(issueResponse, true)
    }

    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) {
        Logger.channel.debug("IssueViewHolder -> onIssueLongClick $position")
        // A long press opens the issue just like a tap, but without stats tracking.
        onIssueClick(issueResponse, true)
    }

    override fun hideMaintenanceDialog() {
        // Closing the maintenance dialog triggers the issue-widget reload.
        reloadIssues()
    }

    /**
     * Skipping and ignoring require no action on this screen.
     */
    override fun onSkipped() { }
    override fun onIgnored() { }
}
