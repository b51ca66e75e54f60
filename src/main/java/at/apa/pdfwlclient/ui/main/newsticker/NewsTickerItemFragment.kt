/*
 * Shows one news ticker channel as a scrolling list, picking the channel by its index in a channel
 * list held in a view model shared with the parent fragment. Loading and opening go through the
 * presenter, which reports back through the NewsTickerView callbacks; the parsed items are written
 * into the shared channel and handed to the adapter. A tap stores the item as pending and asks the
 * presenter to open it; the login flow and retries resume that pending item. An article guid
 * passed in by argument or setter is scrolled to and opened once, after the next adapter data
 * update. On tablets the list uses a six-span grid with a full-width hero item and rows of three;
 * on phones it uses a single column.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.content.res.Configuration
import android.graphics.Rect
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.result.contract.ActivityResultContracts
import androidx.core.content.ContextCompat
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem
import at.apa.pdfwlclient.ui.issuebottomsheet.IssueBottomSheetFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import app.drawer.DashboardCallback
import app.ui.binding.NewsTickerItemBinding
import kotlinx.coroutines.launch
import logging.Logger
import app.prefs.LoginHelper
import newsticker.NewsTickerAdapter
import newsticker.NewsTickerPresenter
import newsticker.NewsTickerView
import newsticker.NewsTickerViewModel
import parser.NewsTickerItemsWithContentTypes
import app.stats.NewsTickerStatsWrapper
import app.ui.ImageLoader
import app.ui.NoConnectionConfig
import app.ui.SharedHelpers
import java.lang.ref.WeakReference
import javax.inject.Inject

class NewsTickerItemFragment : MainBaseFragment(), NewsTickerView, LoginHelper.LoginCallback, DashboardCallback {

    // region Injections

    @Inject
    lateinit var newsTickerItemPresenter: NewsTickerPresenter

    @Inject
    lateinit var loginHelper: LoginHelper

    @Inject
    lateinit var imageUtil: ImageLoader

    // endregion

    // region Properties

    private val viewModel: NewsTickerViewModel by viewModels({ requireParentFragment() })

    /**
     * Index into viewModel.channels, read from the arguments in onCreate; every channel lookup in
     * this class depends on it being in range.
     */
    private var position: Int = 0
    /**
     * One-shot target article: consumed and reset to null by scrollToPendingItem, whether or not
     * it is found.
     */
    private var newsItemGuid: String? = null
    private var adapter: NewsTickerAdapter? = null
    /**
     * Premium content types from the last parse, passed to the adapter together with the channel
     * on each data update.
     */
    private var contentTypes: Set<String> = emptySet()

    /**
     * Item waiting to be opened, kept so that the login result and retryOpenItem can resume it;
     * openArticle clears it.
     */
    private var item: NewsTickerItem? = null

    private var _binding: NewsTickerItemBinding? = null
    // This property is only valid between [onCreateView] and [onDestroyView].
    private val binding get() = _binding!!

    /**
     * Lets callers check for a live view before calling methods that touch binding, which throws
     * outside the view lifecycle.
     */
    val isViewCreated: Boolean get() = _binding != null

    /**
     * Decoration that initLayout last added, kept so it can be removed before a new one is added;
     * otherwise repeated layouts would stack offsets.
     */
    private var itemDecoration: RecyclerView.ItemDecoration? = null

    // endregion

    // region Result Launcher

    private val resultLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            Logger.logChannel.info("onActivityResult in ${IssueBottomSheetFragment::class.java.simpleName} (${it.resultCode},${it.data}")
            // Runs when the launched auth activity returns; the pending item is resumed only if
            // the user is now logged in. A linked item goes back through the presenter with the
            // connection state, and any other item opens directly as an article.
            if (loginHelper.isLoggedIn()) {
                item?.let { item ->
                    if (item.link.isNotEmpty()) {
                        lifecycleScope.launch {
                            newsTickerItemPresenter.openItem(item, isConnected)
                        }
                    } else {
                        openArticle(item)
                    }
                }
            }
        }

    // endregion

    // region MainBaseFragment

    override val screenName: String get() {
        // Built from this page's channel title, so the tracked screen name differs per channel.
        return "MAIN_NEWSTICKERITEM_" + viewModel.channels[position].title
    }

    override val screenTitle: String get() {
        return ""
    }

    override fun getActivityContext(): Context {
        return requireActivity()
    }

    /**
     * Swaps the offline view for the list; if the channel was never loaded, it fetches now,
     * otherwise it just rebinds the cached items.
     */
    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noConnection.noconnection.visibility = View.INVISIBLE
        binding.recyclerView.visibility = View.VISIBLE

        // if a initial refresh was not performed at startup, try now
        if (viewModel.channels.isNotEmpty()) {
            if (viewModel.channels[position].items.isEmpty()) {
                refreshFeed()
            } else {
                updateAdapterData()
            }
        }
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // The offline view is shown only when there is nothing to display; a channel with cached
        // items keeps its list visible while offline.
        if (viewModel.channels.isEmpty() || viewModel.channels[position].items.isEmpty()) {
            viewUtil.bindNoConnection(
                NoConnectionConfig.NewsTickerOffline,
                binding.noConnection.noconnection
            )
            binding.noConnection.noconnection.visibility = View.VISIBLE
            binding.recyclerView.visibility = View.INVISIBLE
        }
    }

    // endregion

    // region NewsTickerView

    fun refreshFeed() {
        // Fire and forget: the result does not come back here but through
        // onNewsTickerItemsWithContentTypesParsed.
        Logger.logChannel.debug("NewsTicker -> refreshFeed ${viewModel.channels[position].title}")
        lifecycleScope.launch {
            newsTickerItemPresenter.loadChannel(viewModel.channels[position])
        }
    }

    override fun onNewsTickerItemsWithContentTypesParsed(newsTickerItemsWithContentTypes: NewsTickerItemsWithContentTypes) {
        Logger.logChannel.debug("NewsTicker -> onNewsTickerItemsWithContentTypesParsed for ${viewModel.channels[position].title}")
        // Stores the items in the shared view model channel so they outlive this fragment's view
        // and are seen by onInternetConnected.
        viewModel.channels[position].items = newsTickerItemsWithContentTypes.items
        contentTypes = newsTickerItemsWithContentTypes.premiumContentTypes
        updateAdapterData()
    }

    override fun retryOpenItem() {
        // Retries the pending item as a direct article, skipping the presenter's decision step.
        item?.let { openArticle(it) }
    }

    override fun openArticle(item: NewsTickerItem) {
        // The feed URL is resolved off the calling path from the item's guid and opened only when
        // ready; the pending item is cleared right away, and the stats event below uses the
        // parameter, not the field.
        SharedHelpers.launchWithCallback(lifecycleScope,
            { urlHelper.resolveFeedItemUrl(item.guid) },
            { openNewsTickerUrl(it) }
        )
        this.item = null

        statsManager.trackEvent(
            NewsTickerStatsWrapper(StatsEvent.PresentNewsTickerItem,
                viewModel.channels[position].title,
                viewModel.channels[position].id,
                item.id,
                item.title,
                item.guid)
        )
        hideLoading()
    }

    override fun onContentLoaded() {
    }

    override fun onContentEmpty() {
    }

    override fun onRetryFeed() {
        refreshFeed()
    }

    // endregion

    // region LoginHelper.LoginCallback

    override fun onAboResult(aboResultCode: String, url: String?, redirectUrl: String?) {
        // The auth screen is launched through resultLauncher, so its return drives the
        // pending-item logic above.
        authViewManager.openWithResultCode(requireActivity(), resultLauncher, aboResultCode, url, redirectUrl)
        hideLoading()
    }

    override fun onLoginResult(resultCode: String?, url: String?, redirectUrl: String?) {
        if (resultCode != null) {
            // A result code selects the matching auth screen; without one the native auth flow is
            // opened instead.
            authViewManager.openWithResultCode(requireActivity(), resultLauncher, resultCode, url, redirectUrl)
        } else {
            authViewManager.openNativeAuthFlow(requireActivity(), resultLauncher)
        }
    }

    // endregion

    // region DashboardCallback

    override fun openIssue(
        issueId: String?, resourceName: String?, style: String?,
        mode: String?, issueType: String?, issueStatus: Int
    ) {
        openIssueWithParameters(issueId, resourceName, style, mode, issueType, issueStatus)
    }

    // endregion

    // region Data Binding

    private fun updateAdapterData() {
        // The adapter exists only if channels were present in onViewCreated; without it the data
        // is only logged, but a pending guid is still processed.
        if (adapter != null) {
            adapter?.setData(viewModel.channels[position], contentTypes)
        } else {
            Logger.logChannel.warning("NewsTicker -> set adapter data newsTickerItemListAdapter null in ${viewModel.channels[position].title}")
        }
        scrollToPendingItem()
    }

    // region Lifecycle

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        val isTablet = resources.getBoolean(R.bool.isTablet)

        // Only tablets re-run the layout on configuration change, since only their grid decoration
        // depends on the hero padding resource and tablet layout.
        if (isTablet) {
            initLayout()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before any injected field is used by later lifecycle calls.
        component.inject(this)
        setHasOptionsMenu(false)

        arguments?.let {
            // Keys must match those written in newInstance; a missing position falls back to 0.
            position = it.getInt("BUNDLE_NEWSTICKER_POSITION")
            newsItemGuid = it.getString("BUNDLE_NEWSTICKER_NEWSITEMID")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = NewsTickerItemBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before any load, so presenter callbacks reach this view; onDestroyView detaches
        // it.
        newsTickerItemPresenter.attachView(this)

        if (viewModel.channels.isNotEmpty()) {
            // No adapter is built when the shared channel list is still empty, and one is not
            // created later in this class; initLayout then sets a null adapter.
            adapter = NewsTickerAdapter(requireContext(), imageUtil, dateUtil, viewUtil, viewModel.channels[position].title)
        }
        initLayout()
        adapter?.setOnItemClickListener { item: NewsTickerItem -> openItem(item) }
    }

    override fun onDestroyView() {
        super.onDestroyView()
        newsTickerItemPresenter.detachView()
        // Cleared after detaching the presenter, so presenter callbacks stop before binding
        // becomes invalid.
        _binding = null
    }

    override fun onResume() {
        super.onResume()
        Logger.logChannel.info("ConnectionState -> onResume connected=$isConnected")
    }

    override fun onPause() {
        super.onPause()
    }

    // endregion

    // region utility

    private fun initLayout() {
        val isTablet = resources.getBoolean(R.bool.isTablet)
        Logger.logChannel.debug("NewsTickerItemFragment initLayout isTablet=$isTablet")
        val recyclerView = binding.recyclerView

        val currentItemDecoration = itemDecoration
        if (currentItemDecoration != null) {
            // Removes the decoration from a previous call, as this method runs again on tablet
            // configuration changes.
            recyclerView.removeItemDecoration(currentItemDecoration)
        }

        if (isTablet) {
            val layoutManager = GridLayoutManager(activity, SPAN_COUNT)
            layoutManager.spanSizeLookup = object : GridLayoutManager.SpanSizeLookup() {
                override fun getSpanSize(position: Int): Int {
                    return computeSpanSize(position)
                }
            }
            recyclerView.layoutManager = layoutManager

            val decoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)

                    val adapterPosition = parent.getChildAdapterPosition(view)
                    // Grid slot index the adapter reports for this adapter position, or -1 without
                    // an adapter; the row rules below use it, while ads and the hero use the raw
                    // adapter position.
                    val position = adapter?.getItemPosition(adapterPosition) ?: -1
                    val regularMargin = viewUtil.dpToPx(16f)
                    val heroPadding = recyclerView.resources
                        .getDimension(R.dimen.newsticker_list_hero_padding).toInt()

                    if (adapter?.isAdAt(adapterPosition) == true) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Ad -> no margin")
                        // Rect set(left, top, right, bottom): ads get no offsets so they span the
                        // edges.
                        outRect[0, 0, 0] = 0
                    } else if (adapterPosition == 0 || (adapterPosition == 1 && adapter?.isAdAt(0) == true)) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using first item margins")
                        outRect[0, 0, 0] = (regularMargin * 1.5).toInt()
                        view.background = ContextCompat.getDrawable(recyclerView.context, R.drawable.background_newsticker_hero)
                    } else if (position == 1) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using second item margins")
                        // Items 1 and 2 share a row in halves: outer side gets the hero padding,
                        // inner sides three quarters of the margin.
                        outRect[heroPadding, regularMargin, (regularMargin * 0.75).toInt()] = regularMargin
                    } else if (position == 2) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using third item margins")
                        outRect[(regularMargin * 0.75).toInt(), regularMargin, heroPadding] = regularMargin
                    } else if (position >= 3 && (position - 3) % 3 == 0) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using first item in a row of three margins")
                        outRect[heroPadding, regularMargin, -1 * heroPadding / 3 + regularMargin] = regularMargin
                    } else if (position >= 3 && (position - 3) % 3 == 1) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using second item in a row of three margins")
                        outRect[heroPadding / 3 + regularMargin / 2, regularMargin, heroPadding / 3 + regularMargin / 2] = regularMargin
                    } else if (position >= 3 && (position - 3) % 3 == 2) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using third item in a row of three margins")
                        outRect[-1 * heroPadding / 3 + regularMargin, regularMargin, heroPadding] = regularMargin
                    }
                }
            }
            itemDecoration = decoration
            recyclerView.addItemDecoration(decoration)
        } else {
            recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)

            val decoration = object : RecyclerView.ItemDecoration() {
                override fun getItemOffsets(outRect: Rect, view: View, parent: RecyclerView, state: RecyclerView.State) {
                    super.getItemOffsets(outRect, view, parent, state)

                    val adapterPosition = parent.getChildAdapterPosition(view)
                    val adapterSize = state.itemCount
                    val regularMargin = viewUtil.dpToPx(16f)

                    if (adapter?.isAdAt(adapterPosition) == true) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Ad -> no margin")
                        // A leading ad sits flush at the top; later ads get a top margin and a
                        // quarter-margin bottom.
                        if (adapterPosition == 0) {
                            outRect[0, 0, 0] = 0
                        } else {
                            outRect[0, regularMargin, 0] = (regularMargin * 0.25).toInt()
                        }
                    } else if (adapterPosition == 0 || (adapterPosition == 1 && adapter?.isAdAt(0) == true)) {
                        Logger.logChannel.debug("NewsTicker -> (position=$adapterPosition) Using first item margins")
                        outRect[0, 0, 0] = (regularMargin * 1.5).toInt()
                        view.background = ContextCompat.getDrawable(recyclerView.context, R.drawable.background_newsticker_hero)
                    } else if (adapterPosition == adapterSize-1) {
                        outRect[0, regularMargin, 0] = (regularMargin * 1.5).toInt()
                    } else {
                        // Regular items get only a top margin, so each gap between items is one
                        // margin.
                        outRect[0, regularMargin, 0] = 0
                    }
                }
            }
            itemDecoration = decoration
            recyclerView.addItemDecoration(decoration)
        }
        // Assigned after the layout manager and decoration, so the first layout pass already uses
        // them.
        recyclerView.adapter = adapter
    }

    // Ads and the hero item take the full row; the items after the hero take half a row, the rest a third.
    private fun computeSpanSize(position: Int): Int {
        return if (adapter?.isAdAt(position) == true) {
            SPAN_COUNT
        } else {
            // Worked case with ads at 0 and 2: position 1 is the hero (6 spans), 2 is the ad (6,
            // caught above), 3 and 4 take 3 each, and 5 onward take 2, giving three per row.
            if (adapter?.isAdAt(0) == true && adapter?.isAdAt(2) == true) {
                if (position == 1) {
                    SPAN_COUNT
                } else if (position == 3 || position == 4) {
                    3
                } else {
                    2
                }
            } else if (adapter?.isAdAt(0) == true) {
                if (position == 1) {
                    SPAN_COUNT
                } else if (position == 2 || position == 3) {
                    3
                } else {
                    2
                }
            } else if (adapter?.isAdAt(1) == true) {
                if (position == 0) {
                    SPAN_COUNT
                } else if (position == 2 || position == 3) {
                    3
                } else {
                    2
                }
            } else {
                if (position == 0) {
                    SPAN_COUNT
                } else if (position == 1 || position == 2) {
                    3
                } else {
                    2
                }
            }
        }
    }

    private fun openItem(item: NewsTickerItem) {
        // Stored so the auth result or a retry can resume this item if the presenter cannot open
        // it yet.
        this.item = item
        lifecycleScope.launch {
            newsTickerItemPresenter.openItem(item, isConnected)
        }
    }

    private fun openNewsTickerUrl(url: String) {
        val activity = requireActivity()
        // A URL recognised as an mps action is handled there; anything else opens in the in-app
        // browser with the channel URL as an extra argument.
        if (urlHelper.handleMpsAction(activity, WeakReference(this), url)) {
            Logger.logChannel.debug("NewsTicker -> openNewsTickerItem: valid mps-action for: $url")
        } else {
            Logger.logChannel.debug("NewsTicker -> openNewsTickerItem: openInternalUrlInInAppBrowser: $url")
            urlHelper.openInternalUrlInInAppBrowser(
                    this.activity, url, false, false,
                    viewModel.channels[position].url
            )
        }
    }

    private fun scrollToPendingItem() {
        newsItemGuid?.let {
            val newPosition = adapter?.findPositionByGuid(it) ?: -1
            // Found: scroll to it and open it like a tap. Not found: tell the user in a dialog. In
            // both cases the guid is consumed.
            if (newPosition > -1) {
                Logger.logChannel.debug("NewsTicker -> scrollToNewsTickerItem position: $newPosition")
                binding.recyclerView.scrollToPosition(newPosition)
                adapter?.getItemAt(newPosition)?.let {
                    openItem(it)
                }
            } else {
                AlertDialog.Builder(requireActivity(), R.style.AppCompatAlertDialogStyle)
                    .setTitle(R.string.newsticker_article_not_found_title)
                    .setMessage(R.string.newsticker_article_not_found_text)
                    .setPositiveButton(R.string.close) { dialog: DialogInterface, _: Int -> dialog.dismiss() }
                    .show()
            }
            newsItemGuid = null
        }
    }

    fun setNewsItemGuid(guid: String?) {
        Logger.logChannel.debug("NewsTicker -> setNewsItemGuid: $guid")
        newsItemGuid = guid
        // With no items yet, the guid waits and is handled by the next updateAdapterData after the
        // feed loads.
        if ((adapter?.itemCount ?: 0) > 0) {
            scrollToPendingItem()
        }
    }

    // endregion

    companion object {

        /**
         * Grid width in spans: 6 gives a full row, 3 a half and 2 a third.
         */
        private const val SPAN_COUNT = 6

        /**
         * The arguments survive fragment recreation, unlike constructor parameters, and onCreate
         * reads them back by the same keys.
         */
        fun newInstance(position: Int, newsItemGuid: String?): NewsTickerItemFragment {
            val fragment = NewsTickerItemFragment()
            val args = Bundle()
            args.putInt("BUNDLE_NEWSTICKER_POSITION", position)
            args.putString("BUNDLE_NEWSTICKER_NEWSITEMID", newsItemGuid)
            fragment.arguments = args
            return fragment
        }
    }
}
