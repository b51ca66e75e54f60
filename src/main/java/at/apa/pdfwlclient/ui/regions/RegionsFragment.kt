/*
 * Lets the user pick one region from lists grouped by region group, while the presenter does the
 * loading and the sending. onViewCreated attaches this view to the presenter and starts the load.
 * The presenter answers through the view methods: showRegionGroups with the groups, showEmptyState
 * when there are none, and finishRegionSelection once the region is sent. selectedRegion is the
 * state they share: it is seeded from the loaded flags, changed by onRegionSelected and read by
 * next. Connection changes enable or disable next and show or hide the offline layout.
 */
package at.apa.pdfwlclient.ui.regions

import android.app.Activity
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.RecyclerView
import app.stats.RegionStatsWrapper
import app.stats.StatsManager
import app.ui.NoConnectionConfig
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions
import at.apa.pdfwlclient.ui.BaseFragment
import at.apa.pdfwlclient.whitelabel.R
import c2.RegionPresenter
import i2.OnboardingRegionsView
import javax.inject.Inject
import kotlinx.coroutines.launch

/** The regions with their groups; the chosen region goes to the server with "next". */
class RegionsFragment : BaseFragment(), OnboardingRegionsView {

    @Inject
    lateinit var regionPresenter: RegionPresenter

    @Inject
    lateinit var statsManager: StatsManager

    lateinit var btnNext: Button
    lateinit var layoutNoConnection: ConstraintLayout
    lateinit var regionsRecylcerView: RecyclerView

    /**
     * Null until the loaded data or the user picks a region; next refuses to send while it is
     * null.
     */
    private var selectedRegion: Region? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View =
        inflater.inflate(R.layout.fragment_regions, container, false).also {
            btnNext = it.findViewById(R.id.region_next)
            layoutNoConnection = it.findViewById(R.id.noconnection)
            regionsRecylcerView = it.findViewById(R.id.region_recyclerview)
        }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Attached before loading starts, so the presenter has a view to answer.
        regionPresenter.attachView(this)
        btnNext.setOnClickListener { sendSelectedRegion() }
        lifecycleScope.launch { regionPresenter.loadRegionGroups() }
    }

    override fun onDestroy() {
        super.onDestroy()
        regionPresenter.detachView()
    }

    override fun showRegionGroups(regionGroupsWithRegions: List<RegionGroupWithRegions>) {
        // The last region flagged selected across all groups wins: groups [A selected, B] and [C
        // selected] give C. With no flag set, the earlier choice is kept.
        regionGroupsWithRegions.flatMap { it.regions }.lastOrNull { it.isSelected }?.let { selectedRegion = it }
        // The shortcut, or null, tells the binding which row starts checked.
        regionPresenter.bindRegionGroups(regionsRecylcerView, regionGroupsWithRegions, selectedRegion?.shortCut)
        regionsRecylcerView.visibility = View.VISIBLE
    }

    override fun onRegionSelected(selectedRegion: Region) {
        this.selectedRegion = selectedRegion
    }

    private fun sendSelectedRegion() {
        // Without a choice only a message is shown and nothing is sent.
        val region = selectedRegion ?: return showMessageRes(R.string.region_selection_needed)
        // Disabled so that a second tap cannot send again while the request runs;
        // onInternetConnected turns it back on.
        btnNext.isEnabled = false
        showLoading()
        statsManager.trackEvent(RegionStatsWrapper(StatsEvent.RegionChange, region.shortCut))
        lifecycleScope.launch { regionPresenter.sendRegion(region) }
    }

    override fun checkSelection() {}

    /**
     * INVISIBLE keeps the list's space in the layout.
     */
    override fun showEmptyState() {
        regionsRecylcerView.visibility = View.INVISIBLE
    }

    override fun finishRegionSelection() {
        hideLoading()
        // RESULT_OK tells the starting screen that a region was sent, and the activity then closes
        // itself.
        requireActivity().setResult(Activity.RESULT_OK)
        requireActivity().finish()
    }

    override fun onInternetConnected() {
        layoutNoConnection.visibility = View.GONE
        btnNext.isEnabled = true
    }

    override fun onNoInternetConnection() {
        viewUtil.bindNoConnection(NoConnectionConfig.RegionOffline, layoutNoConnection)
        layoutNoConnection.visibility = View.VISIBLE
        btnNext.isEnabled = false
    }
}
