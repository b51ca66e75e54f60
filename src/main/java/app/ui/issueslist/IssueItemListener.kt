/*
 * Implemented by the fragment given to IssueViewHolder. The holder casts to this interface when
 * binding, so a fragment that lacks it fails there.
 */
package app.ui.issueslist

import at.apa.pdfwlclient.data.model.DashboardWidget
import at.apa.pdfwlclient.data.model.api.IssueResponse

/** The screen behind an issue list: it hears the clicks on the items. */
interface IssueItemListener {
    fun onIssueClick(position: Int, issueResponse: IssueResponse, widget: DashboardWidget?)
    fun onIssueLongClick(position: Int, issueResponse: IssueResponse)
    fun onIssueDebugClick(issueResponse: IssueResponse)
}
