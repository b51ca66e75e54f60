/*
 * Shows issues as a grid that loads one page at a time. reload resets the paging state and clears
 * the adapter. loadNextPage fetches page nextPage of PAGE_SIZE issues from either the dashboard or
 * the shelf endpoint, and showPage marks each issue's readability and appends it. The paging
 * fields are shared by these three: loading keeps requests from overlapping, and loadJob is
 * cancelled when a reload starts. Scrolling to the bottom, pull to refresh, a picked date and a
 * returning connection all drive this path.
 */
package at.apa.pdfwlclient.ui.gridshelf

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.stats.StatsWrapperDefault
import app.ui.NoConnectionConfig
import app.ui.binding.GridShelfFragmentBinding
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapterFactory
import app.ui.issueslist.IssueItemListener
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequest
import at.apa.pdfwlclient.data.model.api.DashboardIssueRequestCriteria
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.model.api.ShelfIssuesResponse
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import javax.inject.Inject

/**
 * All issues of one shelf row (or, opened from the dashboard, of one dashboard widget) as a grid,
 * newest first, a page at a time as the user scrolls; with a date picked, those up to that date.
 * On the main screen it stands for the multi shelf tab when the settings replace that by a row.
 */
class GridShelfFragment : MainBaseFragment(), IssueItemListener, DatePickerBottomSheetFragment.DatePickerListener {

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    /**
     * Nullable because the view can die while a request is running; code after a request touches
     * it only through binding?.
     */
    private var binding: GridShelfFragmentBinding? = null

    /**
     * Lazy and owned by the fragment, so it outlives a recreated view. It can only be created
     * after injection in onCreate.
     */
    private val adapter by lazy { issueItemAdapterFactory.create(AdapterType.GRIDSHELF) }

    /**
     * -1 means no row; loadNextPage then does nothing.
     */
    private var rowConfigId = -1
    private var isOpenedFromDashboard = false
    private var dateTo: String? = null
    /**
     * Zero-based; it advances only after a successful page, so a failed page is asked for again.
     */
    private var nextPage = 0
    /**
     * Taken from the server's archivePage; once false, scrolling loads nothing more until a
     * reload.
     */
    private var hasNext = true
    private var loading = false
    private var loadJob: Job? = null

    override val screenTitle: String
        get() = arguments?.getString(BUNDLE_SHELF_TITLE) ?: getString(R.string.bottombar_menu_multishelf)

    override val screenName: String
        get() = "GRIDSHELF"

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        // A missing argument and an explicit -1 are treated alike: both fall back to the row from
        // the preferences.
        rowConfigId = arguments?.getInt(BUNDLE_ROWCONFIG_ID, -1) ?: -1
        if (rowConfigId == -1) rowConfigId = preferencesHelper.getReplaceMultishelfWithGridshelf()
        isOpenedFromDashboard = arguments?.getBoolean(BUNDLE_OPENED_FROM_DASHBOARD) ?: false
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = GridShelfFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Column width is the fixed cell width plus padding on both sides. For example, 120 + 2 ×
        // 8 = 136 px, and a first screen value of 1080 gives 1080 / 136 = 7 columns. coerceAtLeast
        // keeps at least one column when the screen is narrower than a cell.
        val columnWidth = resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt() + 2 * resources.getDimension(R.dimen.issues_gridview_padding).toInt()
        val spanCount = (viewUtil.getScreenSize(requireActivity())[0] / columnWidth).coerceAtLeast(1)
        val recyclerView = binding!!.recyclerview
        recyclerView.layoutManager = GridLayoutManager(requireContext(), spanCount)
        recyclerView.adapter = adapter
        recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                // Fires on every scroll event while the list cannot scroll further down; the
                // loading flag in loadNextPage turns the repeats into no-ops.
                if (!recyclerView.canScrollVertically(1)) loadNextPage()
            }
        })
        binding!!.swiperefresh.setOnRefreshListener { reload() }
        // Only on first creation, and before any date was picked, so the picker opens with an
        // empty date.
        if (savedInstanceState == null && arguments?.getBoolean(BUNDLE_OPEN_DATEPICKER) == true) {
            DatePickerBottomSheetFragment.create(dateTo.orEmpty(), "").showPicker(parentFragmentManager, tag)
        }
        // Runs on every view creation, so returning to this fragment fetches again from page 0.
        reload()
    }

    override fun onResume() {
        super.onResume()
        statsManager.track(StatsWrapperDefault(StatsEvent.Gridshelf))
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The adapter lives on with the fragment, so its subscriptions are released together with
        // the view.
        adapter.unregisterSubscriptions()
        binding = null
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding?.noConnectionLayout?.noconnection?.visibility = View.GONE
        // Refetches only when the grid is empty, so a loaded grid is kept after reconnecting.
        if (adapter.itemCount == 0) reload()
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        val binding = binding ?: return
        // The no-connection view appears only when there is nothing to show; a filled grid stays
        // visible offline.
        if (adapter.itemCount == 0) {
            viewUtil.bindNoConnection(NoConnectionConfig.MultiShelfOffline, binding.noConnectionLayout.noconnection)
            binding.noConnectionLayout.noconnection.visibility = View.VISIBLE
        }
    }

    private fun reload() {
        // Cancelling makes the old request throw at its suspension point, so it never reaches the
        // line that resets loading. That is why loading is reset here, and why a stale page cannot
        // be appended to the new list.
        loadJob?.cancel()
        loading = false
        nextPage = 0
        hasNext = true
        // The grid is emptied before the first page so that inserted positions start at 0.
        adapter.setIssues(emptyList())
        adapter.notifyDataSetChanged()
        loadNextPage()
    }

    private fun loadNextPage() {
        // Skips the request while one is running, after the last page, or when there is no row.
        if (loading || !hasNext || rowConfigId == -1) return
        loading = true
        binding?.progressLoading?.visibility = View.VISIBLE
        loadJob = lifecycleScope.launch {
            // Both endpoints take the page index, PAGE_SIZE and dateTo; only the id field differs
            // (widgetConfigId or multishelfRowConfigId).
            val result = if (isOpenedFromDashboard) {
                dataManager.fetchDashboardIssues(DashboardIssueRequest(nextPage, PAGE_SIZE, DashboardIssueRequestCriteria(dateTo = dateTo, widgetConfigId = rowConfigId)))
            } else {
                dataManager.getShelfIssues(ShelfIssuesRequest(nextPage, PAGE_SIZE, ShelfIssuesRequestCriteria(multishelfRowConfigId = rowConfigId, dateTo = dateTo)))
            }
            when (result) {
                is RemoteResult.Success -> showPage(result.data)
                is RemoteResult.Failure -> Logger.w(result.exception, "GridShelf -> loading page $nextPage of $rowConfigId failed")
            }
            // This runs after a success or a failure. The no-content view shows only for a
            // successful but empty result; a failure on an empty grid shows neither that view nor
            // any error here.
            loading = false
            binding?.let {
                it.progressLoading.visibility = View.GONE
                it.swiperefresh.isRefreshing = false
                it.noContentLayout.nocontent.visibility = if (adapter.itemCount == 0 && result is RemoteResult.Success) View.VISIBLE else View.GONE
            }
        }
    }

    private suspend fun showPage(page: ShelfIssuesResponse) {
        // Readability is looked up per issue, one suspend call each, before the issues reach the
        // adapter.
        page.issueResponse.forEach { it.isReadable = dataManager.localDataRepository.isIssueReadable(it.issueId) }
        // A missing archivePage counts as no further page.
        hasNext = page.archivePage?.isHasNext == true
        nextPage++
        val start = adapter.itemCount
        adapter.addIssues(page.issueResponse)
        adapter.notifyItemRangeInserted(start, page.issueResponse.size)
    }

    /**
     * A picked date restarts paging at page 0, limited to issues up to that date.
     */
    override fun onDatePicked(date: String) {
        dateTo = date
        reload()
    }

    override fun onDatePickerCancelled() {}

    /**
     * Position and widget are ignored; both a click and a long click open the issue the same way.
     */
    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        onIssueClick(issueResponse, true)
    }

    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) {
        onIssueClick(issueResponse, true)
    }

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), issueResponse)
    }

    companion object {
        /**
         * Also the size of each range inserted into the adapter, unless the server returns fewer
         * issues.
         */
        private const val PAGE_SIZE = 20
        private const val BUNDLE_ROWCONFIG_ID = "rowConfigId"
        private const val BUNDLE_OPENED_FROM_DASHBOARD = "BUNDLE_OPENED_FROM_DASHBOARD"
        private const val BUNDLE_SHELF_TITLE = "BUNDLE_SHELF_TITLE"
        private const val BUNDLE_OPEN_DATEPICKER = "BUNDLE_OPEN_DATEPICKER"

        /**
         * Passing -1 as rowConfigId makes onCreate use the row from the preferences instead.
         */
        fun newInstance(rowConfigId: Int, isOpenedFromDashboard: Boolean, shelfTitle: String?, openDatePicker: Boolean) =
            GridShelfFragment().apply {
                arguments = Bundle().apply {
                    putInt(BUNDLE_ROWCONFIG_ID, rowConfigId)
                    putBoolean(BUNDLE_OPENED_FROM_DASHBOARD, isOpenedFromDashboard)
                    putString(BUNDLE_SHELF_TITLE, shelfTitle)
                    putBoolean(BUNDLE_OPEN_DATEPICKER, openDatePicker)
                }
            }
    }
}
