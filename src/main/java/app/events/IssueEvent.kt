/*
 * Lists the per-issue events carried by IssueEventBus. They cover readability, activity, closing
 * and spinner changes, section and page readiness, download outcomes and loader updates, and most
 * carry an id string to name their target.
 */
package app.events

import app.content.ContentGroupBundle
import at.apa.pdfwlclient.data.model.issue.Issue

sealed class IssueEvent {

    data class IsReadable(val issue: Issue): IssueEvent()
    data class ActiveStatus(val isActive: Boolean, val issueId: String): IssueEvent()
    data class CloseIssue(val issueId: String): IssueEvent()
    data class SectionReady(val sectionId: String): IssueEvent()
    data class PageReady(val pageId: String): IssueEvent()

    data class CenterSpinner(val issueId: String, val showSpinner: Boolean): IssueEvent()

    //status information
    data class DeletedStatus(val issueIds: List<String>): IssueEvent()
    data class FullyDownloaded(val issueId: String): IssueEvent()
    data class DownloadFailed(val issueId: String): IssueEvent()
    /**
     * Carries no id; its log text is PDFDownloadFailed.
     */
    data object PdfDownloadFailed: IssueEvent() {
        override fun toString(): String {
            return "PDFDownloadFailed"
        }
    }

    /**
     * Only eventType is required. The bundle, item id list and group id default to null, so
     * collectors must handle each one being absent.
     */
    data class LoaderEvent(
        val eventType: Int,
        val contentGroup: ContentGroupBundle? = null,
        val loadableItemIds: List<String>? = null,
        val groupId: String? = null
    ): IssueEvent()
}
