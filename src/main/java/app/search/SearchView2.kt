/*
 * Declares the operations SearchPresenter invokes: progress and message display, the search type,
 * regions with the current filter, archive and local results, an issue's bottom sheet for a hit,
 * hiding the no-results view and scrolling to the top.
 */
package app.search

import android.content.Context
import at.apa.pdfwlclient.data.model.api.ArchiveCriteriaResponse
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.ui.search.CurrentFilter

/**
 * What SearchPresenter calls on the search screen.
 */
interface SearchView2 {
    /**
     * Nullable, so callers must cope with no context.
     */
    val context: Context?
    fun showProgressBar()
    fun hideProgressBar()
    fun showMessage(resId: Int)
    fun setSearchType(type: SearchType)
    fun onRegionsLoaded(regions: List<Region>, currentFilter: CurrentFilter)
    fun showArchiveSearchResult(archiveCriteriaResponse: ArchiveCriteriaResponse)
    fun addArchiveResults(archiveCriteriaResponse: ArchiveCriteriaResponse)
    fun showLocalSearchResult(searchResults: List<SearchResultItem>)
    fun showIssueBottomSheet(issueResponse: IssueResponse, searchResult: SearchResultItem)
    /** The issue has become readable on the device. */
    fun removeIssueResult(issueId: String)
    fun hideNoResultsView()
    fun scrollToTop()
}
