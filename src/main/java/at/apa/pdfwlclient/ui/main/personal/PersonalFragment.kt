/*
 * Hosts a two-page ViewPager2 holding a MyIssuesFragment at position 0 and a BookmarksFragment at
 * position 1, tied to a TabLayout that is looked up in the activity rather than in this fragment's
 * own layout. The shared tab strip is shown in onResume and hidden in onPause and onDestroyView,
 * and the child MyIssuesFragment calls onSelectionModeChanged to lock the drawer, stop swiping and
 * hide the tabs while its selection mode runs. A BookmarksRegistered event reaches the bookmarks
 * page through the adapter's weak references to the pages it created. tabLayout is lateinit and
 * only assigned in onViewCreated, so every visibility change depends on that having run first.
 */
package at.apa.pdfwlclient.ui.main.personal

import logging.Logger
import android.os.Bundle
import android.util.SparseArray
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import androidx.viewpager2.widget.ViewPager2
import app.events.GeneralEvent
import app.ui.binding.PersonalFragmentBinding
import app.ui.binding.SingleTextViewBinding
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import java.lang.ref.WeakReference

class PersonalFragment : MainBaseFragment() {

    companion object

    /**
     * Non-null only between onCreateView and onDestroyView; reading mBinding outside that window
     * throws a NullPointerException.
     */
    private var binding: PersonalFragmentBinding? = null
    private val mBinding: PersonalFragmentBinding
        get() = binding!!

    private lateinit var tabLayout: TabLayout

    override val screenName: String
        get() = "MAIN_PERSONAL"

    private var pagerAdapter: ScreenSlidePagerAdapter? = null

    override val screenTitle: String
        get() = ""

    private var currentPage = 0

    /**
     * Only records the index of the most recently selected page.
     */
    private val pageChangeCallback: ViewPager2.OnPageChangeCallback =
        object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                Logger.log.debug("## PersonalFragment -> OnPageChangeCallback onPageSelected: $position")

                if(position!=currentPage) {
                    currentPage = position
                }
            }
        }

    /**
     * Called by the TabLayoutMediator once per page: position 0 gets the my-issues title, 1 the
     * bookmarks title and anything else an empty string. The title is written into the
     * tab_personal custom view through SingleTextViewBinding.
     */
    private fun configureTab(tab: TabLayout.Tab, position: Int) {
        val title = when (position) {
            0 -> requireActivity().getString(R.string.myissues_tabpager_title)
            1 -> requireActivity().getString(R.string.bookmarks_tabpager_title)
            else -> ""
        }
        // apply custom styles for tab/text below
        tab.setCustomView(R.layout.tab_personal)
        val textview = tab.customView?.let { SingleTextViewBinding.bind(it) }
        textview?.text?.text = title
    }

    override fun onStatsEvent(event: GeneralEvent) {
        when (event) {
            is GeneralEvent.BookmarksRegistered -> {
                Logger.log.info("GeneralEvent -> collect: $event in MAIN_PERSONAL -> sync Bookmarks")
                // Position 1 is the bookmarks page, matching createFragment; the nullable cast
                // yields null when that page was never created or its weak reference was cleared,
                // and the sync is then skipped.
                val bookmarksTab = pagerAdapter?.getFragmentAt(1) as BookmarksFragment?
                bookmarksTab?.syncBookmarks(false)
            }
            else -> {}
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PersonalFragmentBinding.inflate(inflater, container, false)
        return mBinding.root
    }


    override fun onDestroyView() {
        super.onDestroyView()
        // Hides the activity-owned tab strip and removes its listeners so a recreated view does
        // not add a second set. The callback is unregistered before binding is cleared, because
        // mBinding throws once binding is null.
        setTabLayoutVisible(false)
        tabLayout.clearOnTabSelectedListeners()
        mBinding.pager.unregisterOnPageChangeCallback(pageChangeCallback)
        binding = null
    }

    override fun onPause() {
        super.onPause()
        setTabLayoutVisible(false)
    }

    override fun onResume() {
        super.onResume()
        setTabLayoutVisible(true)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        pagerAdapter = ScreenSlidePagerAdapter(this)
        mBinding.pager.registerOnPageChangeCallback(pageChangeCallback)
        // With only two pages, a limit of 2 keeps both pages attached whichever one is showing.
        mBinding.pager.offscreenPageLimit = 2
        mBinding.pager.adapter = pagerAdapter

        // The TabLayout belongs to the activity, so it outlives this view and must be hidden and
        // unhooked explicitly.
        tabLayout = requireActivity().findViewById(R.id.tabLayout_personal)

        setupTabLayout()

        setPagingEnabled(true)
    }

    private fun setupTabLayout() {
        // Recolours a tab only when its custom view is a TextView; tabs without a custom view are
        // ignored.
        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab?) {
                if (tab?.customView == null) return
                (tab.customView as? TextView)?.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.toolbar_tab_text_selected))
            }

            override fun onTabUnselected(tab: TabLayout.Tab?) {
                if (tab?.customView == null) return
                (tab.customView as? TextView)?.setTextColor(
                    ContextCompat.getColor(requireActivity(), R.color.toolbar_tab_text))
            }

            override fun onTabReselected(tab: TabLayout.Tab?) {}
        })
        // Must run after the adapter is set, because TabLayoutMediator.attach throws
        // IllegalStateException when the ViewPager2 has no adapter.
        TabLayoutMediator(tabLayout, mBinding.pager) { tab, position -> configureTab(tab, position) }.attach()
    }

    fun setPagingEnabled(enabled: Boolean) {
        mBinding.pager.isUserInputEnabled = enabled
    }


    /**
     * Item ids equal positions, and each created page is kept behind a WeakReference keyed by
     * position. containsItem tests the wrapper, not its referent, so it stays true after the page
     * itself has been garbage-collected.
     */
    inner class ScreenSlidePagerAdapter(parentFragment: Fragment) : FragmentStateAdapter(parentFragment) {
        private val fragments = SparseArray<WeakReference<BaseFragment>>()

        override fun getItemCount() = 2

        override fun getItemId(position: Int) = position.toLong()

        override fun containsItem(itemId: Long) = fragments.get(itemId.toInt()) != null

        override fun createFragment(position: Int): BaseFragment {
            // Position 0 gives MyIssuesFragment; every other position gives BookmarksFragment.
            val fragment = if (position == 0) MyIssuesFragment.newInstance()
            else BookmarksFragment.newInstance()
            Logger.log.debug("## PersonalFragment -> ScreenSlidePagerAdapter createFragment position=$position, classInfo=${fragment.logTag}")
            fragments.put(position, WeakReference(fragment))
            return fragment
        }

        fun getFragmentAt(position: Int): BaseFragment? = fragments.get(position)?.get()

    }

    private fun setTabLayoutVisible(visible: Boolean) {
        tabLayout.visibility = if (visible) View.VISIBLE else View.GONE
    }

    /**
     * Entering selection mode locks the drawer, disables swiping and hides the tabs; leaving it
     * reverses all three. The nullable activity cast skips the drawer step when the fragment is
     * detached.
     */
    fun onSelectionModeChanged(selectionMode: Boolean) {
        if(!selectionMode) {
            (activity as MainActivity?)?.setDrawerLocked(false)
            setPagingEnabled(true)
            setTabLayoutVisible(true)
        } else {
            (activity as MainActivity?)?.setDrawerLocked(true)
            setPagingEnabled(false)
            setTabLayoutVisible(false)
        }
    }
}
