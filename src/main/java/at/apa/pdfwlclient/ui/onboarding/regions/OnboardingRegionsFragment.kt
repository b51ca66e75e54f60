/*
 * Runs the onboarding region picker: it loads region groups through the presenter, shows them in a
 * list, remembers the region the user picks, sends it to the server and records a stats event. The
 * fragment attaches itself as the presenter's view when its view is created and detaches when that
 * view is destroyed. The presenter then drives the loading, content and empty states through the
 * view methods. The list is shown only while online; when offline, a no-connection notice takes
 * its place.
 */
package at.apa.pdfwlclient.ui.onboarding.regions

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.ui.onboarding.OnboardingActivity
import logging.Logger as Log
import c2.RegionPresenter
import i2.OnboardingRegionsView
import javax.inject.Inject
import kotlinx.coroutines.launch
import app.prefs.AppPreferences
import app.stats.RegionStatsWrapper
import at.apa.external.statistic.shared.StatsEvent
import app.stats.StatsManager
import app.ui.NoConnectionConfig
import app.ui.binding.OnboardingRegionsBinding

class OnboardingRegionsFragment : BaseFragment(), OnboardingRegionsView {
    companion object {
        fun create(): OnboardingRegionsFragment {
            return OnboardingRegionsFragment()
        }
    }

    @Inject
    lateinit var regionsFragmentPresenter: RegionPresenter

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var preferencesHelper: AppPreferences

    private var _binding: OnboardingRegionsBinding? = null
    private val binding get() = _binding!!

    /**
     * Kept across list reloads: showRegionGroups overwrites it only when some region is flagged as
     * selected, and onRegionSelected overwrites it on a pick; null means nothing has been chosen,
     * which is what hasSelectedRegion reports.
     */
    private var selectedRegion: Region? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater,
                              container: ViewGroup?,
                              savedInstanceState: Bundle?): View {
        _binding =
            OnboardingRegionsBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // The view is detached in onDestroyView and attached in onViewCreated, so each attach
        // is paired with a detach for the same view.
        regionsFragmentPresenter.detachView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        regionsFragmentPresenter.attachView(this)
        // INVISIBLE, unlike GONE, keeps the list's layout space while data loads; showRegionGroups
        // or showContent makes it visible again.
        binding.onboardingRegionRecyclerview.visibility = View.INVISIBLE
        // Launched in the view's lifecycle scope, so the coroutine is cancelled once the view is
        // destroyed.
        viewLifecycleOwner.lifecycleScope.launch { regionsFragmentPresenter.loadRegionGroups() }
    }

    override fun showRegionGroups(regionGroupsWithRegions: List<RegionGroupWithRegions>) {
        // If several regions are flagged as selected, the last one in group-then-region order
        // wins; if none is flagged, the previous selection is kept.
        for (regionGroup in regionGroupsWithRegions) {
            for (region in regionGroup.regions) {
                if (region.isSelected) {
                    selectedRegion = region
                    Log.log("Onboarding ->  new selected region: $region")
                }
            }
        }

        // Passes the shortCut of the selected region, or null when nothing has been selected yet.
        regionsFragmentPresenter.bindRegionGroups(
            binding.onboardingRegionRecyclerview,
            regionGroupsWithRegions,
            selectedRegion?.shortCut)

        // When offline, the list stays invisible so that the no-connection notice is what the user
        // sees.
        if (isOnline()) {
            binding.onboardingRegionRecyclerview.visibility = View.VISIBLE
        }
    }

    override fun onRegionSelected(selectedRegion: Region) {
        this.selectedRegion = selectedRegion
        Log.log("Onboarding ->  new selected region: $selectedRegion")

        // This is cleared only when online, since the send below does nothing offline.
        if (isOnline()) {
            preferencesHelper.setReshowRegionsScreen(false)
            binding.onboardingRegionRecyclerview.visibility = View.INVISIBLE
            binding.loadingView.visibility = View.VISIBLE
        }
        sendSelectedRegionToBackend()
        // The stats event and the swipe reset below run whether the device is online or offline.
        statsManager.trackEvent(
            RegionStatsWrapper(
                StatsEvent.RegionChange,
                selectedRegion.shortCut))
        // requireActivity throws if the fragment is detached, and the cast throws for any host
        // other than OnboardingActivity.
        val onboardingActivity = requireActivity() as OnboardingActivity
        onboardingActivity.resetSwipeDirectionToAll()
    }

    fun sendSelectedRegionToBackend() {
        Log.log("Onboarding -> sendSelectedRegionToBackend")
        if (isOnline()) {
            // Copied to a local val so the null check smart-casts; the property is a var and could
            // change before the coroutine runs.
            val selectedRegion = selectedRegion
            if (selectedRegion == null) {
                Log.warn("Onboarding -> No region selected, do not send selectedRegion to backend")
                return
            }

            // This uses the fragment's lifecycleScope, not the view's, so the send keeps running
            // through view recreation and is cancelled only when the fragment itself is destroyed.
            lifecycleScope.launch { regionsFragmentPresenter.sendRegion(selectedRegion) }
        }
    }

    fun hasSelectedRegion(): Boolean {
        return selectedRegion != null
    }

    fun nudgeRecyclerView() {
        // Scrolls one pixel down and back up; the net offset is zero unless the first step is
        // clamped at the end of the list.
        binding.onboardingRegionRecyclerview.scrollBy(0, 1)
        binding.onboardingRegionRecyclerview.scrollBy(0, -1)
    }

    override fun hideRegionList() {
        binding.onboardingRegionRecyclerview.visibility = View.INVISIBLE
    }

    override fun showContent() {
        binding.onboardingRegionRecyclerview.visibility = View.VISIBLE
        binding.loadingView.visibility = View.GONE
    }

    /**
     * Left empty, so this view takes no action when the presenter asks it to check the selection.
     */
    override fun checkSelection() {}

    /**
     * Hides only the list; the loading view keeps whatever visibility it had.
     */
    override fun showEmptyState() = hideRegionList()

    override fun hideLoading() {
        binding.loadingView.visibility = View.GONE
    }

    /** The chosen region has gone to the server, or failed to: the list comes back. */
    override fun finishRegionSelection() = showContent()

    override fun onInternetConnected() {
        super.onInternetConnected()
        // The list is shown again on reconnect, even if no region groups have been bound yet.
        binding.onboardingRegionRecyclerview.visibility = View.VISIBLE
        binding.noConnection.noconnection.visibility = View.GONE
    }

    override fun onNoInternetConnection() {
        super.onNoInternetConnection()
        // The offline notice is configured with the region preset before it is made visible.
        viewUtil.bindNoConnection(NoConnectionConfig.RegionOffline,
            binding.noConnection.noconnection)
        binding.noConnection.noconnection.visibility = View.VISIBLE
        binding.onboardingRegionRecyclerview.visibility = View.INVISIBLE
    }
}
