/*
 * Shows news ticker channels as horizontally paged item fragments, with tabs when there is more
 * than one channel, loaded through an injected presenter that reports back through
 * onChannelsLoaded. The fragment attaches itself to the presenter in onViewCreated and detaches in
 * onDestroyView. The channel list lives in the view model, so a recreated view rebuilds the pager
 * without loading again. A channel id and a news item id passed in through the previous back stack
 * entry are used once, either by switchToChannel or by the adapter when it creates the matching
 * page. Connectivity and login events decide when loading runs and which view is shown.
 */
package at.apa.pdfwlclient.ui.main.newsticker

import android.content.res.Configuration
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.fragment.app.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.NewsTickerBinding
import app.ui.binding.NewsTickerTabBinding
import app.events.GeneralEvent
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import logging.Logger
import newsticker.NewsTickerChannelsPresenter
import newsticker.NewsTickerChannelsView
import newsticker.NewsTickerViewModel
import app.stats.StatsWrapperDefault
import app.stats.NewsTickerStatsWrapper
import app.ui.NoConnectionConfig

class NewsTickerFragment : MainBaseFragment(), NewsTickerChannelsView {
    companion object
    @Inject
    lateinit var newsTickerPresenter: NewsTickerChannelsPresenter

    private val viewModel: NewsTickerViewModel by viewModels()

    /**
     * Holds a value only between onCreateView and onDestroyView, so any bindingOrThrow access
     * outside that window throws a NullPointerException.
     */
    private var binding: NewsTickerBinding? = null
    private val bindingOrThrow get() = binding!!

    private var pagerAdapter: NewsTickerPagerAdapter? = null
    /**
     * The tab strip belongs to the activity layout, not this fragment's binding, so it is looked
     * up in onViewCreated and is only hidden, never removed, when this fragment pauses or loses
     * its view.
     */
    private lateinit var tabLayout: TabLayout
    /**
     * Updated by pageChangeCallback and read by onConfigurationChanged to restore the selected
     * page on tablets.
     */
    private var currentPage = 0

    /**
     * Target channel guid from navigation; it is set back to null once a page has taken it, so
     * later page creations or tab switches don't act on it again.
     */
    private var channelId: String? = null
    private var newsItemId: String? = null
    private var loadJob: Job? = null

    /**
     * The three tab listener callbacks do nothing. The mediator builds one tab per adapter item
     * through bindTab, so it must be attached after the pager has its adapter.
     */
    private fun setupTabLayout() {
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {
            }
        })

        // Bind tabs to pages
        val mediator = TabLayoutMediator(tabLayout, bindingOrThrow.viewPager) { tab, position ->
            bindTab(tab, position)
        }
        mediator.attach()
    }

    private fun loadNewsTicker() {
        // The check is true when there is no job yet or the earlier one has finished, so at most
        // one presenter load runs at a time.
        if (loadJob?.isActive != true) {
            loadJob = lifecycleScope.launch {
                newsTickerPresenter.load()
            }
        } else {
            Logger.warn("NewTicker -> loadContentTypesAndParseNewsTicker job was already started, skip second call")
        }
    }

    /**
     * Refresh all NewsTicker Detail Pages (News Ticker Item Fragment)
     */

    private fun refreshAllFeeds() {
        Logger.info("NewsTicker -> ScreenSlidePagerAdapter refresh all feeds")
        // References are weak, so entries whose fragment has been collected, or whose view does
        // not exist yet, are logged and skipped instead of refreshed.
        pagerAdapter?.getFragments()?.let { sparseArray ->
            for (i in 0 until sparseArray.size()) {
                sparseArray.keyAt(i)
                val newsTickerPageFragment: NewsTickerItemFragment? =
                    sparseArray.valueAt(i).get() as NewsTickerItemFragment?
                if (newsTickerPageFragment != null && newsTickerPageFragment.isViewCreated) {
                    Logger.info("NewsTicker -> ScreenSlidePagerAdapter refresh ${newsTickerPageFragment.logTag}")
                    newsTickerPageFragment.refreshFeed()
                } else {
                    Logger.warn("NewsTicker -> ScreenSlidePagerAdapter, view not created yet! do not refresh ${newsTickerPageFragment?.logTag}")
                }
            }
        }
    }

    /**
     * Refreshes News Ticker's content and stops the swipeToRefresh indicator
     */
    private fun onRefresh() {
        refreshAllFeeds()
        // The indicator is cleared right after the refresh calls return, not when the feeds finish
        // loading.
        bindingOrThrow.swipeToRefresh.isRefreshing = false
    }


    override val screenName: String get() {
        return "MAIN_NEWSTICKER"
    }

    override val screenTitle: String get() {
        return getString(R.string.bottombar_menu_multishelf)
    }

    override fun onInternetConnected() {
        super.onInternetConnected()

        // Loads only when nothing is cached, so a reconnect does not reload channels that are
        // already shown.
        if (viewModel.channels.isEmpty()) {
            loadNewsTicker()
        }

        bindingOrThrow.noConnection.noconnection.visibility = View.INVISIBLE
        bindingOrThrow.viewPager.visibility = View.VISIBLE
        bindingOrThrow.swipeToRefresh.isEnabled = true
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()

        // With cached channels the pager stays visible offline; the no-connection view replaces it
        // only when there is nothing to show.
        if (viewModel.channels.isEmpty()) {
            viewUtil.bindNoConnection(
                NoConnectionConfig.NewsTickerOffline,
                bindingOrThrow.noConnection.noconnection
            )
            bindingOrThrow.noConnection.noconnection.visibility = View.VISIBLE
            bindingOrThrow.viewPager.visibility = View.INVISIBLE
            bindingOrThrow.swipeToRefresh.isEnabled = false
        }
    }

    override fun onStatsEvent(event: GeneralEvent) {
        // Login, logout and silent logout reload the channels, since the list may depend on the
        // user's session.
        if (event is GeneralEvent.Login || event is GeneralEvent.Logout || event is GeneralEvent.SilentLogout) {
            Logger.debug("GeneralEvent -> collect $event in MAIN_NEWSTICKER -> loadContentTypesAndParseNewsTicker")
            loadNewsTicker()
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)

        // On tablets the page is captured now and reselected 50 ms later through selectTab, so the
        // pager shows the same channel after the layout change.
        if (resources.getBoolean(R.bool.isTablet)) {
            val page = currentPage
            val handler = Handler(Looper.getMainLooper())
            handler.postDelayed(
                {
                    selectTab(page)
                },
                50
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection has to come before onViewCreated, which attaches the injected presenter.
        component.inject(this)

        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        // Clears items already in the menu before inflating this screen's menu, so they don't pile
        // up.
        menu.clear()
        inflater.inflate(R.menu.menu_newsticker, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = NewsTickerBinding.inflate(inflater, container, false)
        return bindingOrThrow.root
    }

    override fun onDestroyView() {
        super.onDestroyView()

        // Unregistered while the binding still exists, because the next steps set it to null.
        bindingOrThrow.viewPager.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayout.visibility = View.GONE
        tabLayout.clearOnTabSelectedListeners()
        newsTickerPresenter.detach()
        binding = null
    }

    override fun onPause() {
        super.onPause()

        tabLayout.visibility = View.GONE
    }

    override fun onResume() {
        super.onResume()

        statsManager.track(StatsWrapperDefault(StatsEvent.NewsTicker))
        // Tabs are shown only for more than one channel, matching onChannelsLoaded, which sets up
        // tabs only in that case.
        if (viewModel.channels.size > 1) {
            tabLayout.visibility = View.VISIBLE
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        channelId = findNavController().previousBackStackEntry?.savedStateHandle?.get<String>(
            "channelId"
        )
        // Each value is removed right after it is read, so coming back to this screen later does
        // not reopen the same channel or item.
        findNavController().previousBackStackEntry?.savedStateHandle?.remove<String>("channelId")
        newsItemId = findNavController().previousBackStackEntry?.savedStateHandle?.get<String>(
            "newsTickerItemId"
        )
        findNavController().previousBackStackEntry?.savedStateHandle?.remove<String>(
            "newsTickerItemId"
        )
        Logger.info("NewsTicker -> onViewCreated ->  channelId: $channelId, newsItemId: $newsItemId")

        newsTickerPresenter.attach(this)

        tabLayout = requireActivity().findViewById(R.id.tabLayout_newsTicker)

        bindingOrThrow.viewPager.registerOnPageChangeCallback(pageChangeCallback)

        // A recreated view with cached channels rebuilds the pager at once instead of waiting for
        // the presenter.
        if (viewModel.channels.isNotEmpty()) {
            onChannelsLoaded(viewModel.channels)
        }
    }

    override fun onChannelsLoaded(newsTickerChannels: List<NewsTickerChannel>) {
        viewModel.channels = newsTickerChannels
        // A new adapter is created on every call, so its fragment reference map starts empty.
        pagerAdapter = NewsTickerPagerAdapter(this, viewModel.channels)
        bindingOrThrow.viewPager.apply {
            orientation = ViewPager2.ORIENTATION_HORIZONTAL
            adapter = pagerAdapter
            // Up to three pages on each side of the current one stay created, and each created
            // page is recorded in the adapter's reference map.
            offscreenPageLimit = 3
        }

        // In case there's a channel id, try to find corresponding NewsTicker channel index in list and change ViewPager accordingly
        if (viewModel.channels.size > 1) {
            setupTabLayout()
            if (isFragmentActive) {
                tabLayout.visibility = View.VISIBLE
            }

            // set swipeToRefresh top margin, to avoid overlapping with tabLayout
            val marginOffset = viewUtil.dpToPx(48f)
            val layoutParams = bindingOrThrow.swipeToRefresh.layoutParams
            (layoutParams as FrameLayout.LayoutParams).topMargin = marginOffset
            bindingOrThrow.swipeToRefresh.layoutParams = layoutParams

            // check if there's an active channel to open
            if (channelId != null) {
                // Only reached with more than one channel. With a single channel the adapter's
                // createFragment matches channelId when it builds page 0.
                switchToChannel()
            }
        }

        bindingOrThrow.swipeToRefresh.setOnRefreshListener { onRefresh() }
    }

    private fun switchToChannel() {
        // indexOfFirst gives -1 when no channel matches, and then nothing changes, so channelId
        // stays set.
        val position = viewModel.channels.indexOfFirst { it.guid == channelId }

        Logger.info("NewsTicker -> switchToNewsTickerChannel channelId: $channelId, newsItemId: $newsItemId, position: $position, channels: " + "$viewModel.newsTickerChannels")
        if (position > -1) {
            // change view pager position
            bindingOrThrow.viewPager.setCurrentItem(position)

            // in case there is a newsTicker item guid, try to open the corresponding newsTicker item
            if (newsItemId == null) {
                channelId = null // reset current channelID so other tab selected will do nothing
            } else {
                // If the page fragment is not in the reference map yet, channelId stays set, and
                // createFragment passes newsItemId to that page when it is built.
                pagerAdapter?.getFragmentAt(position)?.let { f ->
                    // newsItem parameter
                    f.setNewsItemGuid(newsItemId)
                    // the other fragments (tabs) should not continue to try to open this parameter (needs to be cleared not to open it again)
                    channelId = null // reset current channelId so other tab selected will do nothing
                }
            }
        }
    }

    private val pageChangeCallback = object : ViewPager2.OnPageChangeCallback() {

        // position indexes viewModel.channels, which is the same list the adapter counts its items
        // from.
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.info("NewsTickerFragment OnPageChangeCallback onPageSelected: $position")
            currentPage = position
            statsManager.track(
                NewsTickerStatsWrapper(
                    StatsEvent.PresentNewsTickerChannel,
                    viewModel.channels[currentPage].title,
                    viewModel.channels[currentPage].link
                )
            )
        }
    }

    inner class NewsTickerPagerAdapter(
        fa: Fragment,
        private val channels: List<NewsTickerChannel>
    ) : FragmentStateAdapter(fa) {
        /**
         * Maps page position to its fragment. Weak references keep the map from holding fragments
         * the pager has already released.
         */
        private var fragmentRefs: SparseArray<WeakReference<BaseFragment>> = SparseArray()

        fun getFragments(): SparseArray<WeakReference<BaseFragment>> {
            return fragmentRefs
        }

        fun getFragmentAt(index: Int): NewsTickerItemFragment? {
            return fragmentRefs[index]?.get() as NewsTickerItemFragment?
        }

        override fun getItemCount(): Int {
            return channels.size
        }

        override fun createFragment(position: Int): Fragment {
            // check for an received notification, and forward the newsTickerItemId if it matches the channel id (guid)
            // open it once this fragment has been created.
            var pushNewsTickerItemGuid: String? = null
            // When this page's guid matches the pending channel, the pending item id is handed to
            // the new fragment and channelId is cleared. Only the first matching page creation
            // receives it.
            if (channels[position].guid == channelId) {
                pushNewsTickerItemGuid = newsItemId
                channelId = null
            }

            val fragment = NewsTickerItemFragment.newInstance(position, pushNewsTickerItemGuid)

            Logger.info("NewsTicker -> ScreenSlidePagerAdapter createFragment position=$position, fragment=${fragment.logTag}, pushNewsTickerItemGuid: $pushNewsTickerItemGuid")

            fragmentRefs.put(position, WeakReference<BaseFragment>(fragment))
            return fragment
        }

        /**
         * Item ids equal positions; for example, page 2 has id 2, and containsItem looks the id up
         * as a key in fragmentRefs.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        override fun containsItem(itemId: Long): Boolean {
            // True only for positions whose fragment this adapter has created. Positions it never
            // created report false.
            return fragmentRefs[itemId.toInt()] != null
        }
    }

    /**
     * Inflates the custom tab layout and fills its title from the channel at the same position as
     * the page.
     */
    private fun bindTab(tab: TabLayout.Tab, position: Int) {
        val title = viewModel.channels[position].title
        tab.setCustomView(R.layout.tab_newsticker)
        val tabBinding = tab.customView?.let { NewsTickerTabBinding.bind(it) }
        tabBinding?.tabTitle?.text = title
    }

    private fun selectTab(newPosition: Int) {
        // required to refresh view pager when reload has finished
        if (bindingOrThrow.viewPager != null) {
            val pager = bindingOrThrow.viewPager
            // A fake drag of zero pixels moves nothing. After it, the tab and the pager are set to
            // the same position, and the pager jumps there with no scroll animation.
            pager.beginFakeDrag()
            pager.fakeDragBy(0f)
            pager.endFakeDrag()

            tabLayout.getTabAt(newPosition)?.select()
            pager.setCurrentItem(newPosition, false)
        }
    }
}
