/*
 * The view side of the issue detail flow: loading and message feedback as text or a string
 * resource, sub-issues listed under their main issue, the issue bottom sheet opened at a page or
 * news item, network errors and statistics events.
 */
package app.drawer

import app.events.GeneralEvent
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.remote.RetrofitException

/** A main screen tab as the issue detail presenter sees it: it opens issues and their sub-issues. */
interface IssueDetailView {
    fun showLoading()
    fun hideLoading()
    fun showMessage(message: String)
    fun showMessageRes(messageRes: Int)
    fun showSubIssues(subIssues: List<IssueResponse>, mainIssue: IssueResponse)
    fun showIssueBottomSheet(issueResponse: IssueResponse, pageId: String?, newsItemId: String?, pagePosition: Int)
    fun onNetworkError(error: RetrofitException?)
    fun onStatsEvent(event: GeneralEvent)
}
