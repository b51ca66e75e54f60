/*
 * Shows the multishelf screen as a vertical list of rows, where each row comes from a
 * MultishelfRowConfig. MultiShelfPresenter loads the rows and pushes them back through clearRows
 * and addRow into the injected MultiShelfRowAdapter. Pull-to-refresh calls loadRows(true), while
 * the other reload triggers call loadRows(false). The presenter is attached in onViewCreated and
 * detached in onDestroyView, and binding is only non-null between onCreateView and onDestroyView.
 * Every callback that uses binding!! must therefore arrive inside that window.
 */
package at.apa.pdfwlclient.ui.main.multishelf

import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig
import at.apa.pdfwlclient.ui.debuginfoscreen.DebugInfoScreenActivity
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.MultishelfFragmentBinding
import app.events.GeneralEvent
import app.ui.issueslist.IssueItemListener
import javax.inject.Inject
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.AssetSettings
import shelf.MultiShelfPresenter
import shelf.MultiShelfRowAdapter
import shelf.MultiShelfView
import app.stats.StatsWrapperDefault
import app.ui.NoConnectionConfig

class MultiShelfFragment : MainBaseFragment(), MultiShelfView, IssueItemListener {

    @Inject
    lateinit var multiShelfPresenter: MultiShelfPresenter

    @Inject
    lateinit var assetsHelper: AssetSettings

    @Inject
    lateinit var multiShelfRowAdapter: MultiShelfRowAdapter

    /**
     * Set in onCreateView and cleared in onDestroyView; any binding!! access outside that span
     * throws.
     */
    private var binding: MultishelfFragmentBinding? = null

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding!!.noConnectionLayout.noconnection.visibility = View.GONE
        binding!!.recyclerView.visibility = View.VISIBLE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The offline layout replaces the list only when no rows are loaded, so rows that were
        // already shown stay visible while offline.
        if (multiShelfRowAdapter.isEmpty()) {
            viewUtil.bindNoConnection(
                NoConnectionConfig.MultiShelfOffline,
                binding!!.noConnectionLayout.noconnection
            )
            binding!!.noConnectionLayout.noconnection.visibility = View.VISIBLE
            // INVISIBLE rather than GONE keeps the list's layout space while the placeholder
            // covers it.
            binding!!.recyclerView.visibility = View.INVISIBLE
        }
    }

    /**
     * Closing the maintenance dialog reloads the rows with the same false flag used by the other
     * non-swipe triggers.
     */
    override fun hideMaintenanceDialog() {
        lifecycleScope.launch {
            multiShelfPresenter.loadRows(false)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection happens here, before onViewCreated touches the presenter, adapter or settings.
        component.inject(this)
        // Without this, onCreateOptionsMenu would not be called for this fragment.
        setHasOptionsMenu(true)
    }

    override fun hideRefreshIndicator() {
        if (binding!!.swipeRefresh.isRefreshing) {
            binding!!.swipeRefresh.isRefreshing = false
        }
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears any items already in the menu so that only the multishelf menu remains.
        menu.clear()
        inflater.inflate(R.menu.menu_multishelf, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = MultishelfFragmentBinding.inflate(inflater, container, false)
        return binding!!.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Adapter and presenter are released before binding is nulled, which is the last step.
        multiShelfRowAdapter.release()
        multiShelfPresenter.detachView()
        binding = null
    }

    override fun onResume() {
        super.onResume()
        statsManager.track(StatsWrapperDefault(StatsEvent.Multishelf))
        // Passes whether any rows are loaded; on a first visit with an empty adapter this is true.
        multiShelfPresenter.resume(multiShelfRowAdapter.isEmpty())
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        multiShelfPresenter.attachView(this)
        binding!!.recyclerView.layoutManager = LinearLayoutManager(activity)
        binding!!.recyclerView.setHasFixedSize(true)
        binding!!.recyclerView.adapter = multiShelfRowAdapter

        multiShelfRowAdapter.setOnRowClickListener { multishelfRowConfig ->

            val categoryId = multishelfRowConfig.categoryId

            // Rows without a categoryId ignore clicks; otherwise the grid shelf opens for that
            // category, titled with the row title.
            if (categoryId != null) {
                GridShelfActivity.launch(
                    requireActivity(),
                    categoryId.toInt(),
                    multishelfRowConfig.title,
                    isOpenedFromDashboard = false,
                    openDatePicker = false
                )
            }
        }

        val itemDecorator = object : RecyclerView.ItemDecoration() {
            override fun getItemOffsets(
                outRect: Rect,
                view: View,
                parent: RecyclerView,
                state: RecyclerView.State
            ) {
                // Only the last item gets a 32-pixel bottom gap; for example, with 5 items this is
                // position 4.
                if (parent.getChildAdapterPosition(view) == state.itemCount - 1) {
                    outRect.set(0, 0, 0, 32)
                }
                // Row views are recycled, so a view that once held position 0 must be reset to
                // transparent when it is reused elsewhere. Otherwise the highlight would follow
                // it. When the setting is off, no background is set here.
                if (assetsHelper.isMultishelfHighlightFirstRow()) {
                    if (parent.getChildAdapterPosition(view) == 0) {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                binding!!.root.context,
                                R.color.multishelf_highlight_firstrow
                            )
                        )
                    } else {
                        view.setBackgroundColor(
                            ContextCompat.getColor(
                                binding!!.root.context,
                                android.R.color.transparent
                            )
                        )
                    }
                }
            }
        }

        binding!!.recyclerView.addItemDecoration(itemDecorator)

        // Stops a running fling as soon as the list is touched.
        binding!!.recyclerView.addOnItemTouchListener(StopScrollTouchListener())

        // A swipe starts a reload through reloadRows, which passes true rather than false.
        binding!!.swipeRefresh.setOnRefreshListener { reloadRows() }
    }

    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_multishelf)

    override val screenName: String
        get() = "MAIN_MULTISHELF"

    override fun addRow(rowConfig: MultishelfRowConfig) {
        multiShelfRowAdapter.addRow(rowConfig)
        // Notifies the last index after adding; the third row gives size 3 and position 2.
        multiShelfRowAdapter.notifyItemInserted(multiShelfRowAdapter.getRows().size - 1)
    }

    override fun clearRows() {
        multiShelfRowAdapter.clear()
    }

    override fun onIssueClick(position: Int, iss: IssueResponse, widget: DashboardWidget?) {
        Logger.channel.debug("IssueViewHolder -> onIssueClick $position")
        // Position and widget are only logged or ignored; the issue opens through the base-class
        // onIssueClick with true.
        onIssueClick(iss, true)
    }

    override fun onIssueLongClick(position: Int, iss: IssueResponse) {
        Logger.channel.debug("IssueViewHolder -> onIssueLongClick $position")
        // A long click opens the issue exactly like a normal click.
        onIssueClick(iss, true)
    }

    override fun onIssueDebugClick(iss: IssueResponse) {
        DebugInfoScreenActivity.start(requireActivity(), iss)
    }

    override fun onStatsEvent(event: GeneralEvent) {
        // Only a region change reloads the rows; every other event is ignored here.
        if (event is GeneralEvent.RegionChanged) {
            Logger.channel.info("GeneralEvent -> collect RegionChanged in MAIN_MULTISHELF -> refresh")
            lifecycleScope.launch {
                multiShelfPresenter.loadRows(false)
            }
        }
    }

    override fun onFetchingDataNeeded() {
        Logger.channel.debug("onFetchingDataNeeded()")
        lifecycleScope.launch {
            multiShelfPresenter.loadRows(false)
        }
    }

    private fun reloadRows() {
        lifecycleScope.launch {
            multiShelfPresenter.loadRows(true)
        }
        // launch returns at once, so the maintenance dialog is shown without waiting for loadRows
        // to finish.
        showMaintenanceDialog()
    }

    // stops a running fling as soon as the list is touched
    internal class StopScrollTouchListener : RecyclerView.OnItemTouchListener {
        override fun onInterceptTouchEvent(rv: RecyclerView, event: MotionEvent): Boolean {
            // Acts only on the first finger-down while the list is still settling from a fling.
            if (event.action == MotionEvent.ACTION_DOWN && rv.scrollState == RecyclerView.SCROLL_STATE_SETTLING) {
                rv.stopScroll()
            }
            // Returning false never claims the gesture, so children still receive the tap that
            // stopped the fling.
            return false
        }

        /**
         * Left empty because onInterceptTouchEvent never returns true, so RecyclerView never
         * routes events here.
         */
        override fun onTouchEvent(rv: RecyclerView, e: MotionEvent) {
        }

        override fun onRequestDisallowInterceptTouchEvent(b: Boolean) {
        }
    }

    companion object
}
