/*
 * Shows a dashboard widget's issues as a horizontal RecyclerView of cards, building on
 * WidgetViewLatestIssues, whose config, issue response, measured height and rendered flag it
 * reads. The binding is attached in onFinishInflate. initWidget hides the title and show-all
 * button and shows the loading indicator. renderIssues then builds the list once a config, a
 * non-empty response and a height are all present. An inner item decoration spaces the cards, or
 * centers each one when the config has one issue per page. The connectivity callbacks toggle the
 * no-connection view and fetch the config again while it is still missing.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.graphics.Rect
import android.util.AttributeSet
import android.util.Log
import android.view.Gravity
import android.view.View
import androidx.core.view.ViewCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import at.apa.pdfwlclient.whitelabel.R
import app.ui.binding.LatestIssuesWidgetBinding2
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapter
import app.ui.issueslist.IssueItemAdapterFactory
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import snap.IssueSnapHelper
import app.stats.UrlWidgetStatsWrapper
import timber.log.Timber

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : WidgetViewLatestIssues(context, attrs, defStyleAttr) {

    /**
     * Assigned in onFinishInflate, so any method reading it before inflation finishes throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var binding: LatestIssuesWidgetBinding2

    /**
     * Created on the first render and kept afterwards. setEmptyState clears its items, and
     * onDetachedFromWindow unregisters its subscriptions.
     */
    private var issueItemAdapter: IssueItemAdapter? = null

    /**
     * Kept so the previous decoration can be removed before a new one is added; otherwise offsets
     * from repeated renders would add up.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    /**
     * Must be set from outside before renderIssues first needs to create an adapter.
     */
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    override fun renderIssues() {
        val callback = dashboardCallback?.get()
        // Stops when the dashboard fragment is no longer added, because creating the adapter then
        // throws IllegalStateException, as the log message says.
        if (callback != null && !(callback as DashboardFragment).isAdded) {
            Timber.w(
                "WidgetViewLatestIssuesList (" + widget.name + ") -> initIssueAdapter -> DashboardFragment " +
                        "isAdded is false, so fragment has been detached from activity. Creating adapter would " +
                        "result in an IllegalStateException"
            )
            return
        }
        // Local copies of the base-class properties let the null checks below smart-cast them for
        // the rest of the method.
        val dashboardWidgetConfig = dashboardWidgetConfig
        val issueResponse = issueResponse
        if (dashboardWidgetConfig != null && issueResponse != null) {
            // The list is built only for a non-empty response, a height other than -1 and a widget
            // not yet rendered. The flag is set first, so later calls skip this branch.
            if (issueResponse.isNotEmpty() && widgetHeight != -1 && !adapterRendered.get()) {
                adapterRendered.set(true)
                Timber.d("WidgetViewLatestIssuesList (" + widget.name + ") -> initIssueAdapter")
                val linearLayoutManager = LinearLayoutManager(context, RecyclerView.HORIZONTAL, false)
                binding.widget.issuesList.layoutManager = linearLayoutManager
                binding.widget.issuesList.setHasFixedSize(true)
                // The card height is the widget height minus dpToPx(118f). For example, if that
                // conversion gives 236px, a 500px widget gets 264px cards.
                val cardViewHeight = widgetHeight - viewUtil.dpToPx(118f)
                Log.d(
                    "WidgetViewLatestIssuesList", "onMeasure " + widget.name
                            + " height=" + widgetHeight + ", issueHeight=" + cardViewHeight
                )
                // An existing adapter is reused, so only the first render goes through the
                // factory.
                if (issueItemAdapter == null) {
                    issueItemAdapter = with(issueItemAdapterFactory) {
                        create(
                            AdapterType.WIDGET_LATESTISSUES_LIST,
                            0,
                            RecyclerView.NO_POSITION,
                            cardViewHeight,
                            widget
                        )
                    }
                }
                binding.widget.issuesList.adapter = issueItemAdapter
                ViewCompat.setNestedScrollingEnabled(binding.widget.issuesList, false)
                // Removing the old decoration before adding the new one keeps exactly one set of
                // offsets on the list.
                if (itemDecoration != null) {
                    binding.widget.issuesList.removeItemDecoration(itemDecoration!!)
                }
                itemDecoration = IssueItemDecoration(dashboardWidgetConfig, this)
                binding.widget.issuesList.addItemDecoration(itemDecoration!!)
                // A page size that is null or anything but 1 gets start-aligned snapping. With
                // exactly one issue per page there is no snapping, and only the overscroll effect
                // is turned off.
                if (dashboardWidgetConfig.pageSize == null || dashboardWidgetConfig.pageSize != 1) {
                    val snapHelper = IssueSnapHelper(
                        Gravity.START, false
                    )
                    binding.widget.issuesList.onFlingListener = null
                    snapHelper.attachToRecyclerView(binding.widget.issuesList)
                } else {
                    binding.widget.issuesList.overScrollMode = View.OVER_SCROLL_NEVER
                }
                // With one issue per page and the mutation-title setting on, the title is left
                // untouched here. Every other combination shows the config title.
                if (dashboardWidgetConfig.pageSize == null || dashboardWidgetConfig.pageSize != 1 || !assetsHelper.isDashboardUseMutationForWidgettitle()) {
                    binding.widget.title.text = dashboardWidgetConfig.title
                }
                // The issues are handed to the adapter after it is attached, then the whole list
                // is refreshed.
                issueItemAdapter?.setIssues(issueResponse)
                issueItemAdapter?.notifyDataSetChanged()
                binding.widget.title.visibility = View.VISIBLE
                // showAll is compared with true, so a null value hides the button. A missing label
                // keeps the button's existing text.
                if (dashboardWidgetConfig.showAll == true) {
                    if (dashboardWidgetConfig.showAllLabel != null) {
                        binding.widget.showAllButton.text = dashboardWidgetConfig.showAllLabel
                    }
                    binding.widget.showAllButton.visibility = View.VISIBLE
                    // The click does nothing when there is no callback or no categoryId. Otherwise
                    // it records the show-all statistics event before opening the grid shelf for
                    // that category.
                    binding.widget.showAllButton.setOnClickListener { view: View? ->
                        if (dashboardCallback == null) {
                            return@setOnClickListener
                        }
                        if (dashboardWidgetConfig.categoryId == null) {
                            return@setOnClickListener
                        }
                        val categoryId = dashboardWidgetConfig.categoryId!!.toInt()
                        statsManager.track(
                            UrlWidgetStatsWrapper(StatsEvent.DashboardIssueWidgetShowAll, widget.name)
                        )
                        // The safe cast means a cleared reference or a callback of another type
                        // skips opening the shelf without an error.
                        val fragment = dashboardCallback?.get() as? DashboardFragment
                        fragment?.openGridShelf(categoryId, dashboardWidgetConfig.title)
                    }
                } else {
                    binding.widget.showAllButton.visibility = View.GONE
                }
            } else if (issueResponse.isEmpty() && this.dashboardWidgetConfig != null && widgetHeight != -1 && !adapterRendered.get()) {
                binding.widget.title.text = dashboardWidgetConfig.title
                binding.widget.title.visibility = View.VISIBLE
                binding.widget.showAllButton.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Visibility helper for the loading indicator.
     */
    override fun setLoading(loading: Boolean) {
        if (loading) {
            binding.widget.loading.visibility = View.VISIBLE
        } else {
            binding.widget.loading.visibility = View.GONE
        }
    }

    override fun setEmptyState(empty: Boolean) {
        if (empty) {
            // Clears any cards already shown so they don't stay visible beside the empty-state
            // view.
            if (issueItemAdapter != null) {
                issueItemAdapter?.setIssues(emptyList())
                issueItemAdapter?.notifyDataSetChanged()
            }
            binding.widget.emptyState.visibility = View.VISIBLE
        } else {
            binding.widget.emptyState.visibility = View.INVISIBLE
        }
    }

    /**
     * Shows the measured size as width x height, for example "1080x600".
     */
    override fun displayContent() {
        binding.measurementWidget.contentLayout.visibility = View.VISIBLE
        binding.measurementWidget.tvMeasurement.text = widgetWidth.toString() + "x" + widgetHeight
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        // In the layout editor only the base initialisation runs.
        if (isInEditMode) {
            return
        }
        binding.widget.title.visibility = View.INVISIBLE
        binding.widget.showAllButton.visibility = View.INVISIBLE
        setLoading(true)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // A new fetch starts only when no config has been loaded yet. The no-connection view is
        // hidden after a 1000 ms delay.
        if (dashboardWidgetConfig == null) {
            viewUtil.setVisibilityDelayed(binding.noConnectionWidget.noConnectionView, false, 1000)
            CoroutineScope(Dispatchers.Main).launch {
                fetchDashboardWidgetConfig()
            }
        }
    }

    /**
     * Unregisters the adapter's subscriptions when the view leaves the window.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        if (issueItemAdapter != null) {
            issueItemAdapter?.unregisterSubscriptions()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = LatestIssuesWidgetBinding2.bind(this)
    }

    /**
     * The no-connection view is shown only when there is no adapter or it holds zero items, so
     * cards already shown stay visible.
     */
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        issueItemAdapter?.apply {
            if (itemCount != 0) {
                return
            }
        }
        binding.noConnectionWidget.noConnectionView.visibility = View.VISIBLE
    }

    override fun setIssueTitle(title: String) {
        binding.widget.title.text = title
    }

    /**
     * Sets the horizontal offsets around each issue card. The vertical offsets are always zero.
     */
    private inner class IssueItemDecoration(
        private val config: DashboardWidgetConfig,
        private val list: WidgetViewLatestIssuesList,
    ) : RecyclerView.ItemDecoration() {

        override fun getItemOffsets(
            outRect: Rect,
            view: View,
            parent: RecyclerView,
            state: RecyclerView.State,
        ) {
            // The item count is taken from the layout state so the last position can be detected.
            val itemCount = state.itemCount
            val itemPosition = parent.getChildAdapterPosition(view)

            // These are vars because the one-per-page case replaces the start and separator
            // margins.
            var startMargin = view.resources.getDimension(R.dimen.issues_multishelf_carousel_start_margin).toInt()
            val endMargin = view.resources.getDimension(R.dimen.issues_multishelf_carousel_end_margin).toInt()
            var separatorMargin = view.resources.getDimension(R.dimen.issues_multishelf_item_separator_space).toInt()
            // With one issue per page, the card is centered horizontally
            if (config.pageSize != null && config.pageSize == 1) {
                val totalWidth = parent.width
                val issueWidth = view.findViewById<View>(R.id.cardView).layoutParams.width
                Timber.d("onMeasure " + list.widget.name + " getItemOffsets totalWidth=" + totalWidth + ", issueWidth=" + issueWidth)
                // The card is centered by halving the free width and subtracting 16 on tablets or
                // 24 otherwise. For a 1080px list and a 600px card, that is 216 on a phone and 224
                // on a tablet. The separator then matches the start margin.
                startMargin = if (list.resources.getBoolean(R.bool.isTablet)) (totalWidth - issueWidth) / 2 - 16 else (totalWidth - issueWidth) / 2 - 24
                separatorMargin = startMargin
            }
            // In a one-item list, position 0 matches the first branch, so the end margin is not
            // applied. Positions that don't match 0 or the last index, including
            // RecyclerView.NO_POSITION, fall to the else branch.
            when (itemPosition) {
                0 -> outRect[startMargin, 0, separatorMargin] = 0
                itemCount - 1 -> outRect[separatorMargin, 0, endMargin] = 0
                else -> outRect[separatorMargin, 0, separatorMargin] = 0
            }
        }
    }

    companion object
}
