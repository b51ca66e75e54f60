/*
 * The callbacks DebugInfoScreenPresenter makes, all on the main thread, to show an issue and the
 * outcome of toggling its active state.
 */
package presenter

import at.apa.pdfwlclient.data.model.issue.Issue

/** The debug info screen of an issue as its presenter (DebugInfoScreenPresenter) fills it. */
interface DebugInfoScreenView {
    fun showIssue(issue: Issue)

    /** The server switched the issue active or inactive. */
    fun setIssueActive(active: Boolean)

    /** Switching failed; the button may be tried again. */
    fun enableActiveButton()
}
