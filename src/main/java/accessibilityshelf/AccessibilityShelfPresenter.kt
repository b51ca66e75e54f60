/*
 * Asks the server for the first shelf row's issues and turns each into an AccessibilityIssue for
 * the view. Each issue's readability is checked locally when it is built. refreshIssues repeats
 * only that local check on a list already shown, and loadRegionName supplies the header. All three
 * are suspend functions that switch to the main dispatcher only to hand their result to the view.
 */
package accessibilityshelf

import app.data.DataManager
import app.ui.DateUtil
import at.apa.pdfwlclient.data.model.AccessibilityIssue
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequest
import at.apa.pdfwlclient.data.model.api.ShelfIssuesRequestCriteria
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * The issues of the accessibility shelf: those of the first shelf row, each by its date spelled
 * out and whether it is on the device; and the name of the chosen region as the shelf's header.
 */
class AccessibilityShelfPresenter(private val dataManager: DataManager, private val dateUtil: DateUtil) :
    BasePresenter<AccessibilityShelfView>() {

    suspend fun loadIssues() {
        dataManager.fetchMultishelfRowConfigs()
        // Without a first row config there is nothing to request, so the method ends and the view
        // gets no callback at all.
        val rowConfigId = dataManager.localDataRepository.getFirstMultishelfRowConfigListId() ?: return
        val result = dataManager.getShelfIssues(ShelfIssuesRequest(size = PAGE_SIZE, criteria = ShelfIssuesRequestCriteria(multishelfRowConfigId = rowConfigId)))
        // On failure the error is only logged. The view keeps whatever list it had and is not sent
        // an empty one.
        if (result is RemoteResult.Failure) {
            Logger.w(result.exception, "Accessibility -> loading the shelf failed")
            return
        }
        // Failure has already returned, so the result is taken as a Success here. At most
        // PAGE_SIZE, that is 30, issues are mapped.
        val issues = (result as RemoteResult.Success).data.issueResponse.map {
            AccessibilityIssue(it.issueId, dateUtil.formatLongDate(it.issueDate), dataManager.localDataRepository.isIssueReadable(it.issueId))
        }
        // The view is read on the main thread; if it is null by then, the list is dropped.
        withContext(Dispatchers.Main) { view?.onIssuesLoaded(issues) }
    }

    /** The same issues, with whether each is on the device asked again (one may have been downloaded). */
    suspend fun refreshIssues(issues: List<AccessibilityIssue>) {
        val refreshed = issues.map { it.copy(isDownloaded = dataManager.localDataRepository.isIssueReadable(it.issueId)) }
        withContext(Dispatchers.Main) { view?.onIssuesLoaded(refreshed) }
    }

    suspend fun loadRegionName() {
        val name = dataManager.localDataRepository.getSelectedRegion()?.name ?: return
        withContext(Dispatchers.Main) { view?.showRegionName(name) }
    }

    private companion object {
        const val PAGE_SIZE = 30
    }
}
