/*
 * Builds the my-issues list from the local repository, optionally refreshing each entry from the
 * server, and hands it to the attached view on the main thread. Deletion passes straight to
 * DataManager.
 */
package app.layout

import app.data.DataManager
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.api.MutationResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import java.time.LocalDate
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Lists the issues stored on the device, last saved first, each as its cover shows it (from its
 * first sub-issue; with [loadIssues]' forceRemote the server's current answer where it has one),
 * and deletes issues the user picked.
 */
class MyIssuesPresenter(private val dataManager: DataManager) : BasePresenter<MyIssuesView>() {

    suspend fun loadIssues(forceRemote: Boolean) {
        // With forceRemote, getIssueById is called once per issue, one after another. Any result
        // other than RemoteResult.Success falls back to the local copy. isReadable is always taken
        // from the local issue.
        val issues = dataManager.localDataRepository.getPartialLocalIssuesWithFirstPage().map { issue ->
            val remote = if (forceRemote) (dataManager.getIssueById(issue.id) as? RemoteResult.Success)?.data else null
            (remote ?: toIssueResponse(issue)).apply { isReadable = issue.isReadable }
        }
        // View calls switch to the main thread. With no view attached nothing is shown, and
        // onRefreshComplete follows even an empty list.
        withContext(Dispatchers.Main) {
            view?.showIssues(issues)
            view?.onRefreshComplete()
        }
    }

    fun deleteIssues(issueIds: List<String>) = dataManager.deleteIssues(issueIds)

    private fun toIssueResponse(issue: Issue): IssueResponse {
        // An issue without sub-issues gets today's date and an empty name, thumbnail and mutation.
        // A null hasArticleTiles counts as false.
        val first = issue.subIssueList.firstOrNull()
        return IssueResponse(
            issueId = issue.id,
            issueDate = first?.issueDate ?: LocalDate.now(),
            issueName = first?.issueName.orEmpty(),
            firstPageThumbUrl = first?.thumbnailUrl.orEmpty(),
            mutation = MutationResponse(first?.mutationName.orEmpty(), first?.mutationShortcut.orEmpty()),
            isActive = issue.isActive,
            banderoleUrl = issue.banderoleUrl,
            statsId = issue.statsId,
            hasArticleTiles = issue.hasArticleTiles == true,
            issueInfo = issue.issueInfo
        )
    }
}
