/*
 * Region picker callbacks: loading, empty, error and content states, the groups to list, a chosen
 * region and the end of the selection.
 */
package i2

import android.content.Context
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroupWithRegions

/** A region picker as the region presenter (c2.RegionPresenter) sees it. */
interface OnboardingRegionsView {
    fun getContext(): Context?
    fun checkSelection()
    fun showEmptyState()
    fun hideLoading()
    fun showRegionGroups(regionGroupsWithRegions: List<RegionGroupWithRegions>)
    fun onRegionSelected(selectedRegion: Region)
    fun showError(message: String)
    fun finishRegionSelection()
    /**
     * hideRegionList and showContent have empty defaults, so a picker implements them only when it
     * needs them.
     */
    fun hideRegionList() {}
    fun showContent() {}
}
