/*
 * Shows a dashboard widget's latest issues as a horizontal ViewPager2 with a page indicator,
 * building on WidgetViewLatestIssues, which supplies the widget, its config, the issue list, the
 * measured size and the adapterRendered flag. onFinishInflate binds the views first, and every
 * other method relies on that binding. initWidget shows the progress bar and registers the page
 * callback. renderIssues builds and fills the adapter once the issues, the config and a measured
 * height are all present. On tablets the title follows the selected issue, and
 * onDetachedFromWindow undoes the callback and the adapter subscriptions.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

import android.annotation.SuppressLint
import android.content.Context
import android.util.AttributeSet
import android.view.View
import androidx.core.view.ViewCompat
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.ui.main.dashboard.DashboardFragment
import app.ui.binding.WidgetLatestIssuesPagerBinding
import app.ui.issueslist.AdapterType
import app.ui.issueslist.IssueItemAdapter
import app.ui.issueslist.IssueItemAdapterFactory
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import app.stats.UrlWidgetStatsWrapper

@SuppressLint("LogNotTimber")
class WidgetViewLatestIssuesPager @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : WidgetViewLatestIssues(context, attrs, defStyleAttr) {
    /**
     * Assigned in onFinishInflate; any earlier access throws UninitializedPropertyAccessException.
     */
    private lateinit var binding: WidgetLatestIssuesPagerBinding
    private var issueItemAdapter: IssueItemAdapter? = null
    /**
     * Must be assigned from outside before renderIssues first creates the adapter.
     */
    lateinit var issueItemAdapterFactory: IssueItemAdapterFactory

    // on page change -> update page number
    private val onPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        // Keeps the indicator on the selected page; on tablets it also sets the title to that
        // issue's name, and a missing position or an empty name leaves the previous title in
        // place.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.tree.log("WidgetViewLatestIssuesPager (" + widget.name + ") -> WidgetViewLatestIssuesPager OnPageChangeCallback onPageSelected: " + position)
            binding.content.pageIndicator.setCurrentPage(position)
            if (resources.getBoolean(R.bool.isTablet)) {
                issueResponse?.getOrNull(position)?.issueName?.let {
                    if (it.isNotEmpty()) {
                        setIssueTitle(it)
                    }
                }
            }
        }
    }

    override fun renderIssues() {
        val dashboardCallback = dashboardCallback
        // With no callback, or one whose get() returns null, the detached check is skipped and
        // rendering goes ahead.
        if (dashboardCallback != null) {
            val dashboardFragment = dashboardCallback.get()
            // Creating the adapter after the fragment has been detached from the activity would throw an IllegalStateException
            if (dashboardFragment != null && !(dashboardFragment as DashboardFragment).isAdded) {
                Logger.tree.warn(
                    "WidgetViewLatestIssuesPager (" + widget.name +
                            ") -> initIssueAdapter -> DashboardFragment isAdded is false, so fragment has been detached from activity. Creating adapter would result in an IllegalStateException"
                )
                return
            }
        }
        // Local copies let the nullable properties smart-cast for the rest of the method.
        val dashboardWidgetConfig = dashboardWidgetConfig
        val issueResponse = issueResponse
        if (dashboardWidgetConfig == null || issueResponse == null) return
        // Renders once only: it needs a non-empty list, a measured widgetHeight (not -1) and an
        // unset flag, and it sets the flag first so later calls skip this branch.
        if (issueResponse.isNotEmpty() && widgetHeight != -1 && !adapterRendered.get()) {
            adapterRendered.set(true)
            Logger.tree.log("WidgetViewLatestIssuesPager (" + widget.name + ") -> initIssueAdapter")
            binding.content.viewPager.orientation = ViewPager2.ORIENTATION_HORIZONTAL
            ViewCompat.setNestedScrollingEnabled(binding.content.viewPager, false)
            // Keeps up to three pages on each side of the current one laid out.
            binding.content.viewPager.offscreenPageLimit = 3
            if (!resources.getBoolean(R.bool.isTablet)) {
                binding.content.title.text = dashboardWidgetConfig.title
            }
            binding.content.emptyLabel.visibility = View.INVISIBLE

            // the padding depends on the height/width ratio of the widget
            val ratio = height.toDouble() / width
            // Ratio examples: 1800 high by 1000 wide gives 1.8, so 210 dp; 1.7 gives 170 dp; 1.5
            // gives 140 dp. That padding, converted to px, is subtracted from the view height to
            // give the issue height.
            val padding = if (ratio > 1.75) {
                210
            } else if (ratio > 1.65) {
                170
            } else {
                140
            }
            val issueHeight = height - viewUtil.dpToPx(padding.toFloat())
            Logger.tree.log(
                "WidgetViewLatestIssuesPager (" + widget.name +
                        ") -> initIssueAdapter onMeasure height=" + height + ", width=" + width + ", ratio=" + ratio + ", padding=" + padding + ", issueHeight=" + issueHeight
            )
            // An existing adapter is reused rather than recreated.
            if (issueItemAdapter == null) {
                issueItemAdapter = issueItemAdapterFactory.create(
                    AdapterType.WIDGET_LATESTISSUES_PAGER,
                    issueWidth = -1,
                    issueHeight = issueHeight,
                    widget = widget
                )
            }
            issueItemAdapter!!.also {
                binding.content.viewPager.adapter = it
                it.setIssues(issueResponse)
                it.notifyDataSetChanged()
                // The indicator count matches the number of issues, so onPageSelected positions
                // stay in range.
                binding.content.pageIndicator.setAmountOfPages(issueResponse.size)
                // A null showAll counts as false; a null showAllLabel keeps the layout's text.
                if (dashboardWidgetConfig.showAll == true) {
                    dashboardWidgetConfig.showAllLabel?.let { binding.content.showAll.text = it }
                    binding.content.showAll.visibility = VISIBLE
                    binding.content.showAll.setOnClickListener {
                        openAllIssues(dashboardWidgetConfig)
                    }
                } else {
                    binding.content.showAll.visibility = GONE
                }
            }
        } else if (issueResponse.isEmpty() && this.dashboardWidgetConfig != null && height != -1 && !adapterRendered.get()) {
            binding.content.title.text = dashboardWidgetConfig.title
            binding.content.title.visibility = VISIBLE
            binding.content.showAll.visibility = INVISIBLE
        }
    }

    override fun setLoading(loading: Boolean) {
        if (loading) {
            binding.content.progressBar.visibility = VISIBLE
        } else {
            binding.content.progressBar.visibility = GONE
        }
    }

    override fun setEmptyState(empty: Boolean) {
        if (empty) {
            // clear the issues of the adapter
            issueItemAdapter?.let {
                it.setIssues(emptyList())
                it.notifyDataSetChanged()
            }

            // show empty state label
            binding.content.emptyLabel.visibility = View.VISIBLE
        } else {
            binding.content.emptyLabel.visibility = View.INVISIBLE
        }
    }

    override fun displayContent() {
        binding.sizeInfo.contentLayout.visibility = View.VISIBLE
        // Shows the measured size as width x height, for example "400x300".
        binding.sizeInfo.tvMeasurement.text = widgetWidth.toString() + "x" + widgetHeight
    }

    override fun initWidget(widget: DashboardWidget) {
        super.initWidget(widget)
        // In the layout editor, the loading state and the page callback are not set up.
        if (isInEditMode) return

        // show progress bar
        setLoading(true)

        binding.content.viewPager.registerOnPageChangeCallback(onPageChangeCallback)
    }

    /**
     * Set the issue title for the widget
     */
    override fun setIssueTitle(title: String) {
        binding.content.title.text = title
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        // Acts only while the config has never loaded: it hides the no-connection view after a
        // 1000 ms delay and fetches the config on the main dispatcher.
        if (dashboardWidgetConfig == null) {
            viewUtil.setVisibilityDelayed(binding.noConnection.noConnectionView, false, 1000)
            CoroutineScope(Dispatchers.Main).launch {
                //fetch widgetConfig
                fetchDashboardWidgetConfig()
            }
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Pairs with the registration in initWidget and releases the adapter's subscriptions.
        binding.content.viewPager.unregisterOnPageChangeCallback(onPageChangeCallback)
        if (issueItemAdapter != null) {
            issueItemAdapter!!.unregisterSubscriptions()
        }
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        binding = WidgetLatestIssuesPagerBinding.bind(this)
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The no-connection view is shown only when no pages are on screen, so already loaded
        // issues stay visible offline.
        if (issueItemAdapter == null || issueItemAdapter!!.itemCount == 0) {
            binding.noConnection.noConnectionView.visibility = View.VISIBLE
        }
    }

    companion object

    /**
     * Does nothing without a callback or a categoryId. Otherwise it tracks the show-all event and
     * opens the grid shelf with the category as an Int; if the callback is not a
     * DashboardFragment, the event is tracked but nothing opens.
     */
    private fun openAllIssues(dashboardWidgetConfig: DashboardWidgetConfig) {
        if (dashboardCallback != null) {
            dashboardWidgetConfig.categoryId?.let { categoryId ->
                statsManager.track(UrlWidgetStatsWrapper(StatsEvent.DashboardIssueWidgetShowAll, widget.name))
                (dashboardCallback?.get() as? DashboardFragment)?.openGridShelf(categoryId.toInt(), dashboardWidgetConfig.title)
            }
        }
    }
}
