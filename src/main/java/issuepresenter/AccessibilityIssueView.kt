/*
 * One callback receives the finished screen data from AccessibilityIssuePresenter on the main
 * thread.
 */
package issuepresenter

import issuedata.AccessibilityIssueUiData

/** The accessible issue screen as its presenter fills it. */
interface AccessibilityIssueView {
    fun onAccessibilityIssueUiDataFetched(accessibilityIssueUiData: AccessibilityIssueUiData)
}
