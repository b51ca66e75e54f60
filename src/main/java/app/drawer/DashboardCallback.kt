/*
 * Screens implement openIssue to handle a request from the dashboard. Every argument except the
 * page position may be null. onSkipped and onIgnored do nothing unless a screen overrides them.
 */
package app.drawer

/**
 * A screen that opens an issue when a dashboard widget, a web page or a news item asks for it
 * (an issue id, or a mutation and a date, with the page or article to show). The dashboard also
 * hears when the user skips or ignores a dialog it offered; other screens need not.
 */
interface DashboardCallback {
    fun openIssue(issueId: String?, pageId: String?, newsItemId: String?, mutationShortCut: String?, date: String?, pagePosition: Int)
    fun onSkipped() {}
    fun onIgnored() {}
}
