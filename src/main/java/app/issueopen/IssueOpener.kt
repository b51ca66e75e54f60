/*
 * A screen implements these calls while an issue opens. Each dialog takes lambdas that the screen
 * runs on the user's choice: accept or decline the size, update or open the outdated copy, enforce
 * the device limit or cancel, pick tiles or PDF. Reader calls start at an optional page, position
 * or news item.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper

/** What opening an issue asks of the screen: dialogs, errors and the readers to start. */
interface IssueOpener {
    fun showDownloadSizeWarningDialog(issueDetailsResponseWrapper: IssueDetailsResponseWrapper, onAccept: () -> Unit, onDecline: () -> Unit)
    fun openAccessibilityIssue(issueId: String)
    fun openArticleReader(issueId: String, newsItemToOpen: String?, isHtmlOnly: Boolean, showEPaperButton: Boolean, metaData: CallingSource?)
    fun openPdfReader(issueId: String, pageIdToOpen: String?, pagePositionToOpen: Int?)
    fun showUpdatedIssueVersionDialog(onUpdateLocalIssue: () -> Unit, onOpenOutdatedLocalIssue: () -> Unit)
    fun closeIssueBottomSheet()
    fun openAccessibilityAudioPlayer(issueId: String, newsItemId: String)
    fun showErrorMessage(error: DownloadResult)
    fun showDeviceLimitDialog(onEnsureDeviceLimit: () -> Unit, onCancel: () -> Unit)
    fun showDeleteBookmarkDialog(deleteCount: Int, deleteClickedNewsItem: Boolean, onDelete: () -> Unit)
    fun openArticleTiles(issueId: String)
    fun showReaderSwitchDialog(onOpenArticleTiles: (Boolean) -> Unit, onOpenPDFReader: (Boolean) -> Unit)
    fun showNotEnoughDownloadSpaceDialog()
}
