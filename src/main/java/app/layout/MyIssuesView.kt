/*
 * MyIssuesPresenter.loadIssues feeds this on the main thread: showIssues first, then
 * onRefreshComplete.
 */
package app.layout

import at.apa.pdfwlclient.data.model.api.IssueResponse

/** My issues as its presenter fills it: the issues on the device. */
interface MyIssuesView {
    fun showIssues(shelfIssues: List<IssueResponse>)
    fun showMaintenanceDialog()
    fun onRefreshComplete()
}
