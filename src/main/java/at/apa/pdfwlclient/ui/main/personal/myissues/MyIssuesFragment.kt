/*
 * Shows the user's issues in a grid fed by MyIssuesPresenter, with a multi-select action mode for
 * deleting them. onResume and pull-to-refresh start presenter.loadIssues in lifecycleScope, and
 * the presenter answers through showIssues and onRefreshComplete. Selection is kept in
 * selectedItems, keyed by adapter position; a long click, or a click while the action mode runs,
 * toggles an entry, and the first toggle starts the action mode. Starting and ending that mode
 * casts parentFragment to PersonalFragment and tells it to lock or unlock paging, tabs and drawer,
 * so this fragment only works as a child of PersonalFragment. deleteSelectedIssues,
 * toggleAllSelection, isSelected and onFinishedActionMode are public for callers outside this
 * class.
 */
package at.apa.pdfwlclient.ui.main.personal.myissues

import logging.Logger
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.res.Configuration
import android.os.Bundle
import android.util.SparseBooleanArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.view.ActionMode
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import app.layout.MyIssuesActionModeCallback
import app.layout.MyIssuesPresenter
import app.layout.MyIssuesView
import app.stats.StatsWrapperDefault
import app.ui.binding.MyIssuesBinding
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapter
import app.ui.issueslist.IssueItemListener
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.issueslist.IssueItemAdapterFactory
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.ui.decoration.GridSpacingItemDecoration

class MyIssuesFragment : MainBaseFragment(), MyIssuesView, IssueItemListener {

    companion object {
        fun newInstance(): MyIssuesFragment {
            return MyIssuesFragment()
        }
    }

    @Inject
    lateinit var myIssuesPresenter: MyIssuesPresenter

    @Inject
    lateinit var myIssuesActionModeCallback: MyIssuesActionModeCallback

    @Inject
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    private var binding: MyIssuesBinding? = null
    private val mBinding: MyIssuesBinding
        get() = binding!!

    /**
     * Non-null exactly while the selection action mode runs; isActionModeActive is derived from
     * it.
     */
    private var actionMode: ActionMode? = null
    /**
     * Decides whether the next toggleAllSelection selects every item or clears them all.
     */
    private var allSelected = false

    private var isTablet = false
    private var spanCount = 0
    private var itemDecoration: GridSpacingItemDecoration? = null
    /**
     * Created on first use through the injected factory, so it depends on inject in onCreate. It
     * lives in the fragment rather than the view, so the same adapter is attached again whenever
     * setupRecyclerView runs.
     */
    private val adapter by lazy { createAdapter() }
    /**
     * Holds only true entries, because deselection deletes the key, so size() is the selected
     * count.
     */
    private var selectedItems = SparseBooleanArray()
    override val screenName: String
        get() = "MAIN_MY_ISSUES"
    override val screenTitle: String
        get() = ""

    val isActionModeActive: Boolean
        get() = actionMode != null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Removes items contributed by other fragments before inflating this screen's menu.
        menu.clear()
        inflater.inflate(R.menu.menu_myissues, menu)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        binding = MyIssuesBinding.inflate(inflater, container, false)
        return mBinding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The presenter is detached before the binding is dropped, so later presenter callbacks no
        // longer reach this view.
        myIssuesPresenter.detachView()
        adapter.unregisterSubscriptions()
        binding = null
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        val itemId = item.itemId
        when (itemId) {
            R.id.menu_edit_myisses -> {
                // The edit menu opens selection mode with a title count of 0.
                startActionMode(0)
                return true
            }
            else -> {
            }
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onPause() {
        super.onPause()
        // Ends selection mode whenever the screen is left.
        actionMode?.finish()
    }

    override fun onResume() {
        super.onResume()
        statsManager.track(StatsWrapperDefault(StatsEvent.MyIssues))
        // Reloads on every resume without forcing a remote fetch; pull-to-refresh passes true
        // instead.
        refreshIssues(false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        myIssuesPresenter.attachView(this)

        isTablet = resources.getBoolean(R.bool.isTablet)

        allSelected = false

        setupRecyclerView()
    }

    override fun showIssues(shelfIssues: List<IssueResponse>) {
        adapter.setIssues(shelfIssues)
        // The whole list is replaced, so every item is rebound before the empty state is
        // rechecked.
        adapter.notifyDataSetChanged()

        updateEmptyState()
    }

    override fun showMaintenanceDialog() {
        /*
         * Do not show any maintenance in my issues fragment
         */
    }

    override fun onRefreshComplete() {
        if (mBinding.swipeToRefresh.isRefreshing) {
            mBinding.swipeToRefresh.isRefreshing = false
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        Logger.log.verbose("onConfigurationChanged")
        // The span count depends on screen size, so the grid and its decoration are rebuilt.
        setupRecyclerView()
    }

    private fun createAdapter(): IssueItemAdapter {
        return issueItemAdapterFactory.create(AdapterType.MYISSUES)
    }

    private fun refreshIssues(forceRemote: Boolean) {
        lifecycleScope.launch {
            // Runs in the fragment's lifecycleScope, so the load is cancelled once the fragment is
            // destroyed.
            myIssuesPresenter.loadIssues(forceRemote)
        }
    }

    private fun setupRecyclerView() {
        computeSpanCount()

        val layoutManager = GridLayoutManager(activity, spanCount)

        mBinding.recyclerView.layoutManager = layoutManager
        mBinding.recyclerView.setHasFixedSize(true)
        mBinding.recyclerView.adapter = adapter

        // The old decoration must be removed first, otherwise each configuration change stacks
        // another layer of spacing.
        itemDecoration?.let {
            mBinding.recyclerView.removeItemDecoration(it)
        }

        itemDecoration = GridSpacingItemDecoration(
            spanCount,
            resources.getDimension(R.dimen.issues_gridview_padding).toInt(),
            viewUtil.getActionBarHeight(),
        )
        mBinding.recyclerView.addItemDecoration(itemDecoration!!)

        // end position of the refresh indicator: 2 * 64dp in pixels
        val heightDp = 64 * 2
        // For example, at density 2.0 the end target is 128 × 2 = 256 px.
        val heightInPixel = (heightDp * resources.displayMetrics.density).toInt()
        mBinding.swipeToRefresh.setProgressViewEndTarget(true, heightInPixel)
        mBinding.swipeToRefresh.setOnRefreshListener { onRefresh() }
    }

    private fun onRefresh() {
        // Selection ends before reloading, because positions may refer to different issues after
        // the refresh.
        actionMode?.finish()
        refreshIssues(true)
    }

    private fun toggleSelection(position: Int) {
        Logger.log.debug("toggleSelection position=$position")
        // SparseBooleanArray.get returns false for absent keys, so an unseen position counts as
        // unselected. The payload lets the adapter rebind only the selection state.
        if (!selectedItems.get(position)) {
            selectedItems.put(position, true)
            adapter.notifyItemChanged(position, IssueItemAdapter.PAYLOAD_SELECTED)
        } else {
            selectedItems.delete(position)
            adapter.notifyItemChanged(position, IssueItemAdapter.PAYLOAD_UNSELECTED)
        }

        // The first toggle starts the action mode with a count of 1; later toggles only update its
        // title.
        if (actionMode == null) {
            startActionMode(selectedItems.size())
        } else {
            myIssuesActionModeCallback.updateSelectionTitle(selectedItems.size())
        }
    }

    private fun clearSelection() {
        // A fresh array replaces the old one, so positions captured earlier are unaffected.
        selectedItems = SparseBooleanArray()
    }

    fun deleteSelectedIssues() {
        Logger.log.debug("deleteSelectedIssues")
        val issesIds = mutableListOf<String>()
        // Ids are collected before the dialog opens, because confirming finishes the action mode,
        // which clears selectedItems. For example, selected positions 1 and 4 become the ids of
        // those two issues.
        for (i in 0 until selectedItems.size()) {
            val position = selectedItems.keyAt(i)
            issesIds.add(adapter.getIssue(position).issueId)
        }
        AlertDialog.Builder(activity, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.myissues_delete_isses))
            .setPositiveButton(R.string.ok) { di, _ -> onDeleteConfirmed(issesIds, di) }
            .setNegativeButton(R.string.cancel) { di, _ -> onDeleteCancelled(di) }
            .create()
            .show()
    }

    private fun computeSpanCount() {
        // Integer division of the first screen-size value by one cell's width plus padding on both
        // sides. For example, 1080 / (300 + 2 × 20) = 1080 / 340 = 3 columns.
        spanCount =
            viewUtil.getScreenSize(requireActivity())[0] / (resources.getDimension(R.dimen.issues_gridview_fixed_width).toInt() + 2 * resources.getDimension(R.dimen.issues_gridview_padding).toInt())
    }

    override fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?) {
        // During selection mode a click toggles the item instead of opening the issue.
        if (isActionModeActive) {
            toggleSelection(position)
        } else {
            onIssueClick(issueResponse, false)
        }
    }

    override fun onIssueLongClick(position: Int, issueResponse: IssueResponse) {
        toggleSelection(position)
    }

    private fun startActionMode(initialCount: Int) {
        Logger.log.debug("startActionMode size=$initialCount")
        // The activity must be an AppCompatActivity. All items are rebound so they can redraw for
        // selection mode, then the callback, its title and the parent are updated.
        actionMode = (activity as AppCompatActivity).startSupportActionMode(myIssuesActionModeCallback)
        adapter.notifyDataSetChanged()
        myIssuesActionModeCallback.setFragment(this)
        myIssuesActionModeCallback.updateSelectionTitle(initialCount)
        (parentFragment as PersonalFragment).onSelectionModeChanged(true)
    }

    override fun onIssueDebugClick(issueResponse: IssueResponse) {
        Logger.log.debug("onIssueDebugClick not needed in ${this.logTag}")
    }

    fun onFinishedActionMode() {
        Logger.log.debug("## onFinishedActionMode, ${this.screenName}, ${this.logTag}")
        // Clearing actionMode and the selection, then rebinding all items, returns every row to
        // its normal state before the parent restores paging and tabs.
        actionMode = null
        myIssuesActionModeCallback.setFragment(null)
        clearSelection()
        adapter.notifyDataSetChanged()
        updateEmptyState()
        (parentFragment as PersonalFragment).onSelectionModeChanged(false)
    }

    fun toggleAllSelection() {
        Logger.log.debug("toggleAllSelection")
        if (!allSelected) {
            allSelected = true
            clearSelection()
            // With 5 items this stores keys 0 to 4, and the title then shows 5.
            for (i in 0 until adapter.itemCount) {
                selectedItems.put(i, true)
            }
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 2)
        } else {
            allSelected = false
            clearSelection()
            adapter.notifyItemRangeChanged(0, adapter.itemCount, 3)
        }
        myIssuesActionModeCallback.updateSelectionTitle(selectedItems.size())
    }

    fun isSelected(position: Int): Boolean {
        // Returns false for any position that is not selected.
        return selectedItems[position]
    }

    private fun updateEmptyState() {
        // The no-content view is bound and shown only when the adapter holds no items.
        if (adapter.itemCount == 0) {
            viewUtil.bindNoContent("NOCONTENT_TYPE_MYISSUES", mBinding.noContent.nocontent)
            mBinding.noContent.nocontent.visibility = View.VISIBLE
        } else {
            mBinding.noContent.nocontent.visibility = View.GONE
        }
    }

    private fun onDeleteConfirmed(issesIds: List<String>, dialogInterface: DialogInterface) {
        // The presenter deletes asynchronously while the list is updated at once, so the UI does
        // not wait for that deletion to finish.
        lifecycleScope.launch {
            myIssuesPresenter.deleteIssues(issesIds)
        }
        dialogInterface.dismiss()
        actionMode?.finish()
        // Removal uses the captured ids, because the action mode finished above has already
        // cleared the selection.
        adapter.removeIssues(issesIds)
        updateEmptyState()
    }

    private fun onDeleteCancelled(dialogInterface: DialogInterface) {
        dialogInterface.dismiss()
    }
}
