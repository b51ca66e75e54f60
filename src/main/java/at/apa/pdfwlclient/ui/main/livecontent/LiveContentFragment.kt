/*
 * Shows live-content channels as pages of a horizontal ViewPager2, one LiveContentWebViewFragment
 * per channel, with the activity's shared TabLayout labelling the pages when there is more than
 * one channel. Connectivity callbacks switch between a no-connection view and the pager. On
 * reconnect, loadLiveContent either reuses the cached channel list or asks the presenter to fetch
 * the channels, and showLiveContent builds the pager from them. A channelId and anchor read from
 * the previous back-stack entry pick the first page to show and the anchor given to that page's
 * fragment. Login, logout and region events are forwarded to the page fragments the adapter still
 * holds weakly.
 */
package at.apa.pdfwlclient.ui.main.livecontent

import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.navigation.fragment.findNavController
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.events.GeneralEvent
import app.stats.StatsWrapperDefault
import app.ui.NoConnectionConfig
import app.ui.binding.LiveContentFragmentBinding
import app.ui.binding.TextViewRootBinding2
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference
import javax.inject.Inject
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import logging.Logger
import presentation.LiveContentPresenter
import presentation.LiveContentView

class LiveContentFragment : MainBaseFragment(), LiveContentView {

    companion object

    @Inject
    lateinit var liveContentPresenter: LiveContentPresenter

    private var _binding: LiveContentFragmentBinding? = null
    /**
     * Valid only between onCreateView and onDestroyView; reading it outside that window throws
     * through the !! operator.
     */
    private val binding get() = _binding!!

    private var pagerAdapter: LiveContentPagerAdapter? = null
    /**
     * The view belongs to the activity and is looked up in onViewCreated, so it outlives this
     * fragment's view and must be hidden and cleaned up explicitly.
     */
    private lateinit var tabLayout: TabLayout

    private var currentPosition = 0
    private var channelId: String? = null
    private var anchor: String? = null
    /**
     * Kept as a fragment field, so it survives view recreation and lets loadLiveContent rebuild
     * the pager without a new request.
     */
    private var channels: List<LiveContentChannel> = ArrayList()
    /**
     * Maps each channel id to its page index and is filled in showLiveContent; if two channels
     * share an id, the later index wins.
     */
    private val channelPositions: MutableMap<String, Int> = HashMap()

    private val pageChangeCallback: ViewPager2.OnPageChangeCallback = object : ViewPager2.OnPageChangeCallback() {
        override fun onPageSelected(position: Int) {
            super.onPageSelected(position)
            Logger.logInfo("LiveContentFragment OnPageChangeCallback onPageSelected: $position")
            currentPosition = position
        }
    }

    /**
     * Serializes the actions passed to runExclusive.
     */
    private val mutex = Mutex()

    override val screenName: String
        get() = "MAIN_LIVECONTENT"

    override val screenTitle: String
        get() = getString(R.string.bottombar_menu_livecontent)

    //NoConnection layout
    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        viewUtil.bindNoConnection(NoConnectionConfig.LiveContentOffline, binding.noConnection.noconnection)
        binding.noConnection.noconnection.visibility = View.VISIBLE
        binding.viewPagerLivecontent.visibility = View.GONE
    }

    override fun onInternetConnected() {
        super.onInternetConnected()
        binding.noConnection.noconnection.visibility = View.GONE
        binding.viewPagerLivecontent.visibility = View.VISIBLE
        loadLiveContent()
    }

    private fun loadLiveContent() {
        // 12 * 3600 * 1000 = 43,200,000 ms, which fits in Int before the result is widened to
        // Long.
        val twelveHours: Long = 12 * 3600 * 1000
        // The cache is used only when it is non-empty and the stored timestamp is at most twelve
        // hours old; a timestamp ten hours back skips the fetch. A null adapter means the view was
        // recreated, so the pager is rebuilt from the cached list.
        if (channels.isNotEmpty() && System.currentTimeMillis() - preferencesHelper.liveContentTimestamp <= twelveHours) {
            if (binding.viewPagerLivecontent.adapter == null) {
                Logger.logInfo("LiveContent -> liveContentChannel adapter is null -> reinitialize")
                showLiveContent(channels)
            } else {
                Logger.logInfo("LiveContent -> liveContentChannel already initialized -> do nothing")
            }
        } else {
            // load full api call!
            preferencesHelper.liveContentTimestamp = System.currentTimeMillis()
            Logger.logInfo("LiveContent -> liveContentChannels is empty OR 12 hours passed -> do call!")

            // Runs in lifecycleScope, so the coroutine is cancelled when the fragment is
            // destroyed.
            lifecycleScope.launch { liveContentPresenter.loadChannels() }
        }
    }

    private fun setupTabLayout() {
        tabLayout.addOnTabSelectedListener(TabSelectedListener())
        // The mediator creates one tab per adapter item and keeps tab and page selection in sync.
        // It needs the pager's adapter to be set before attach, which is why this is called from
        // showLiveContent.
        TabLayoutMediator(tabLayout, binding.viewPagerLivecontent) { tab: TabLayout.Tab, position: Int -> configureTab(tab, position) }
            .attach()
    }

    override fun showLiveContent(liveContent: List<LiveContentChannel>) {
        Logger.logInfo("LiveContent -> showLivecontent: %s", liveContent)
        channels = liveContent

        pagerAdapter = LiveContentPagerAdapter(this, liveContent)
        binding.viewPagerLivecontent.orientation = ViewPager2.ORIENTATION_HORIZONTAL
        binding.viewPagerLivecontent.adapter = pagerAdapter
        // Keeps up to three pages on each side of the current one alive, so their web fragments
        // are not recreated on every switch.
        binding.viewPagerLivecontent.offscreenPageLimit = 3

        // With a single channel, no tabs are shown and no top margin is added.
        if (channels.size > 1) {
            setupTabLayout()
            tabLayout.visibility = View.VISIBLE

            // fix space on top!
            val topMargin = viewUtil.dpToPx(48f)
            val params: FrameLayout.LayoutParams =
                binding.viewPagerLivecontent.layoutParams as FrameLayout.LayoutParams
            params.topMargin = topMargin
            binding.viewPagerLivecontent.layoutParams = params
        }

        //show clicked channel
        for ((i, channel) in liveContent.withIndex()) {
            channelPositions[channel.id] = i
            if (channelId == channel.id) {
                binding.viewPagerLivecontent.currentItem = i
            }
        }
    }

    private fun configureTab(tab: TabLayout.Tab, i: Int) {

        // The mediator passes positions below the adapter's item count, and this list is the same
        // one the adapter received.
        val title = channels[i].title

        tab.setCustomView(R.layout.tab_livecontent)
        tab.customView?.let { cv ->
            TextViewRootBinding2.bind(cv).apply {
                text.text = title
            }
        }
    }

    // Runs the given action while holding this fragment's mutex
    suspend fun runExclusive(action: suspend () -> Unit) {
        // Callers wait until the lock is free. Mutex is not reentrant, so an action that calls
        // runExclusive again would wait forever.
        mutex.withLock { action() }
    }

    // Fragmentadapter for ViewPager
    inner class LiveContentPagerAdapter(
        fa: Fragment,
        private val channels: List<LiveContentChannel>
    ) :
        FragmentStateAdapter(fa) {
        override fun getItemCount(): Int {
            return channels.size
        }

        //SparseArray is more memory-efficient than a HashMap when using Integer as keys
        private val fragmentRefs = SparseArray<WeakReference<LiveContentWebViewFragment>>()

        /**
         * Returns null when no fragment was created for the index or the fragment has been garbage
         * collected.
         */
        fun getFragmentAt(index: Int): LiveContentWebViewFragment? {
            return fragmentRefs[index]?.get()
        }

        override fun createFragment(position: Int): Fragment {
            // Only the page for the channel requested through navigation gets the anchor; every
            // other page gets an empty string.
            var anchor = ""
            if (channelId == channels[position].id) {
                anchor = this@LiveContentFragment.anchor ?: ""
            }
            val fragment = LiveContentWebViewFragment.newInstance(channels[position], anchor)
            Logger.logInfo(
                "LiveContent -> ScreenSlidePagerAdapter createFragment position=%s, fragment=%s, classInfo=%s",
                position,
                fragment.screenName,
                fragment.logTag
            )
            // Weak references avoid keeping alive fragments the state adapter has dropped.
            // Recreating a position overwrites its entry.
            fragmentRefs.put(position, WeakReference(fragment))
            return fragment
        }

        fun reloadForLogin() {
            // Walks every stored entry and skips references that have been cleared.
            for (i in 0 until fragmentRefs.size()) {
                fragmentRefs.valueAt(i)?.get()?.reloadForLogin()
            }
        }

        fun reloadForLogout() {
            for (i in 0 until fragmentRefs.size()) {
                fragmentRefs.valueAt(i)?.get()?.reloadForLogout()
            }
        }
    }

    override fun onResume() {
        super.onResume()
        statsManager.track(StatsWrapperDefault(StatsEvent.LiveContent))
        // Shows the shared tab bar again, since onPause hides it.
        if (channels.size > 1) tabLayout.visibility = View.VISIBLE
    }

    override fun onPause() {
        super.onPause()
        tabLayout.visibility = View.GONE
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated uses the presenter.
        component.inject(this)
        setHasOptionsMenu(true)
    }

    override fun onCreateOptionsMenu(menu: Menu, inflater: MenuInflater) {
        super.onCreateOptionsMenu(menu, inflater)
        //clear previous menu items
        menu.clear()
        inflater.inflate(R.menu.menu_livecontent, menu)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = LiveContentFragmentBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Each value is read and then removed from the previous entry, so it applies only once and
        // a later return to this screen does not jump again.
        channelId = findNavController().previousBackStackEntry?.savedStateHandle?.get("channelId")
        findNavController().previousBackStackEntry?.savedStateHandle?.remove<String>("channelId")

        anchor = findNavController().previousBackStackEntry?.savedStateHandle?.get<String>("anchor")
        findNavController().previousBackStackEntry?.savedStateHandle?.remove<String>("anchor")

        Logger.logInfo("LiveContent -> onViewCreated -> channelId: $channelId, anchor: $anchor")
        liveContentPresenter.attach(this)
        tabLayout = requireActivity().findViewById(R.id.tabLayout_livecontent)
        binding.viewPagerLivecontent.registerOnPageChangeCallback(pageChangeCallback)
        //prevent swipe left/right on viewPager
        binding.viewPagerLivecontent.isUserInputEnabled = false
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The shared TabLayout outlives this view, so it is hidden and its listeners are cleared
        // before the presenter is detached and the binding released.
        tabLayout.visibility = View.GONE
        binding.viewPagerLivecontent.unregisterOnPageChangeCallback(pageChangeCallback)
        tabLayout.clearOnTabSelectedListeners()
        liveContentPresenter.detach()
        _binding = null
    }

    override fun onStatsEvent(event: GeneralEvent) {
        // Both login and region changes use the login reload. Only fragments still reachable
        // through the adapter's weak references are reloaded.
        if (event is GeneralEvent.Login || event is GeneralEvent.RegionChanged) {
            Logger.logWarn("GeneralEvent -> collect $event in MAIN_LIVECONTENT -> reloadFragmentsForLogin")
            if (channels.isNotEmpty()) {
                pagerAdapter?.reloadForLogin()
            }
        } else if (event is GeneralEvent.Logout) {
            Logger.logWarn("GeneralEvent -> collect Logout in MAIN_LIVECONTENT -> reloadFragmentsForLogout")
            if (channels.isNotEmpty()) {
                pagerAdapter?.reloadForLogout()
            }
        }
    }
}
