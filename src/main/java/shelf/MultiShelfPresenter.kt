/*
 * Builds the multi shelf row by row: it fetches the row configs, sorts them, clears the view, then
 * requests each row's issues in turn and adds the row as soon as they arrive. Every view call
 * switches to the main dispatcher, and the refresh indicator is hidden at the end, also when the
 * configs fail.
 */
package shelf

import app.data.DataManager
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * Loads the rows of the multi shelf: the row configs from the server, in their order, each with
 * the first page of its issues (readable ones marked from the local database).
 */
class MultiShelfPresenter(private val dataManager: DataManager) : BasePresenter<MultiShelfView>() {

    /** Rows are loaded again only when the shelf has none yet. */
    fun resume(isEmpty: Boolean) {
        if (isEmpty) view?.onFetchingDataNeeded()
    }

    suspend fun loadRows(forceRefresh: Boolean) {
        Logger.debug("MultiShelfPresenter -> loadRows(forceRefresh=$forceRefresh)")
        val result = dataManager.fetchMultishelfRowConfigs()
        if (result is RemoteResult.Failure) {
            Logger.w(result.exception, "MultiShelfPresenter -> loading the row configs failed")
            withContext(Dispatchers.Main) { view?.hideRefreshIndicator() }
            return
        }
        // Rows without an order sort last, e.g. orders 2, null, 1 give 1, 2, null.
        val rows = (result as RemoteResult.Success).data.sortedBy { it.order ?: Int.MAX_VALUE }
        // Cleared only after the configs arrived, so a failed refresh keeps the old rows.
        withContext(Dispatchers.Main) { view?.clearRows() }
        rows.forEach { row ->
            val categoryId = row.categoryId ?: return@forEach
            val request = ShelfIssuesRequest(size = row.pageSize ?: 10, criteria = ShelfIssuesRequestCriteria(multishelfRowConfigId = categoryId))
            when (val issues = dataManager.getShelfIssues(request)) {
                is RemoteResult.Success -> {
                    issues.data.issueResponse.forEach { it.isReadable = dataManager.localDataRepository.isIssueReadable(it.issueId) }
                    row.shelfIssuesResponse = issues.data
                    withContext(Dispatchers.Main) { view?.addRow(row) }
                }
                is RemoteResult.Failure -> Logger.w(issues.exception, "MultiShelfPresenter -> issues of row ${row.key} failed")
            }
        }
        withContext(Dispatchers.Main) { view?.hideRefreshIndicator() }
    }
}
