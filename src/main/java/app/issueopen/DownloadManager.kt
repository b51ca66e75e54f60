/*
 * Pairs a download request with its callbacks. download takes the issue details and the background
 * flag, then reports through DownloadCallbacks. The readable step is a suspend function, while the
 * fully-downloaded and failed reports are plain calls.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.issue.Issue

/** Downloads an issue through the issue loader and reports its progress to [DownloadCallbacks]. */
interface DownloadManager {
    fun download(downloadInfoWrapper: DownloadInfoWrapper, callbacks: DownloadCallbacks)
}

/** The issue to download (its details answer) and whether it loads in the background. */
data class DownloadInfoWrapper(val details: IssueDetailsResponseWrapper, val isBackground: Boolean)

/** What becomes of one download: its first part readable, all of it downloaded, or failed. */
interface DownloadCallbacks {
    suspend fun onIssueReadable(issue: Issue)
    fun onIssueFullyDownloaded(issueId: String)
    fun onIssueDownloadFailed()
}
