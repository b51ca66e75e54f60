/*
 * Feeds the debug screen an issue and lets an admin toggle its active state on the server.
 * loadIssue prefers the full stored issue and falls back to one built from the shelf response with
 * a single sub issue; either way the response's active flag and visibility date overwrite the
 * issue's own. updateIssueActive disables the button, asks the server, and on success broadcasts
 * the new state on the issue event bus before telling the view.
 */
package presenter

import android.view.View
import app.data.DataManager
import app.events.IssueEvent
import app.events.IssueEventBus
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger

/**
 * The debug info of an issue: the stored issue with all its parts where it is on the device,
 * else what the shelf knows of it; admins switch it active or inactive on the server.
 */
class DebugInfoScreenPresenter(private val dataManager: DataManager) : BasePresenter<DebugInfoScreenView>() {

    suspend fun loadIssue(issueResponse: IssueResponse) {
        // A null from the local lookup selects the issue built from the response.
        val issue = dataManager.localDataRepository.fetchFullIssue(issueResponse.issueId) ?: fromResponse(issueResponse)
        issue.isActive = issueResponse.isActive
        issue.visibilityDate = issueResponse.visibleDate
        // The view is touched only on the main thread, whatever dispatcher loadIssue runs on.
        withContext(Dispatchers.Main) { view?.showIssue(issue) }
    }

    /** Asks the server to switch the issue from [isActive] to the other state; [button] waits meanwhile. */
    fun updateIssueActive(issueId: String, isActive: Boolean, button: View) {
        button.isEnabled = false
        button.alpha = 0.5f
        // A new scope not tied to the presenter, so the request completes even after detaching;
        // the view calls are then skipped through the nullable view.
        CoroutineScope(Dispatchers.Main).launch {
            when (val result = dataManager.toggleIssueStatus(issueId)) {
                is RemoteResult.Success -> {
                    // The new state comes from the server's reply; the isActive argument appears
                    // only in the failure log.
                    IssueEventBus.sendEvent(IssueEvent.ActiveStatus(result.data.isActive, issueId))
                    view?.setIssueActive(result.data.isActive)
                }
                is RemoteResult.Failure -> {
                    Logger.w(result.exception, "DebugInfo -> switching $issueId from active=$isActive failed")
                    view?.enableActiveButton()
                }
            }
        }
    }

    private fun fromResponse(response: IssueResponse) = Issue(
        response.issueId, response.zipBytes.toLong(), false, response.isReadable, null, false, null, response.banderoleUrl,
        response.statsId, null, null, response.newsItemCount, response.pageCount, response.hasArticleTiles, response.issueInfo
    ).apply {
        subIssueList = listOf(
            SubIssue(
                response.issueId, response.issueId, response.issueDirectory, response.issueName, response.mutation.name,
                response.mutation.shortcut, response.contentTypes?.joinToString(), response.zipBytes.toLong(), response.issueDate,
                response.firstPageThumbUrl, null
            )
        )
    }
}
