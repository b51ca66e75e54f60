/*
 * The presenter drives a progress indicator, the list itself and the end of a refresh. For a
 * bookmark whose issue is missing, it first offers a download, then reports that the issue is
 * readable.
 */
package app.bookmarks

import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.IssueResponse

/** The bookmark list as its presenter fills it. */
interface BookmarksView {
    fun showProgress()
    fun hideProgress()
    fun showBookmarks(bookmarkList: List<Bookmark>)

    /** The bookmark's issue is not on the device: offer it for download. */
    fun showIssueDialog(issueResponse: IssueResponse, bookmark: Bookmark)

    /** The issue was downloaded; its bookmarks open directly now. */
    fun onIssueReadable(issueId: String)

    fun stopRefreshing()
}
