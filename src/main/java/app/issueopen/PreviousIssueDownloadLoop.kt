package app.issueopen

import at.apa.pdfwlclient.data.model.issue.Issue
import kotlin.jvm.internal.Ref

class PreviousIssueDownloadLoop(
    private val previousIssueIds: List<String>,
    private val controller: IssueOpenController,
    private val issue: Issue,
    private val oldestIdHolder: Ref.ObjectRef<IssueOpenMetaData?>,
    private val meta: IssueOpenMetaData,
    private val issueId: String,
    private val opener: IssueOpener,
) {
    suspend fun run() {
        // Runs before the readable callback, so blocks are deleted and sub-issue flags cleared for
        // every previous id first.
        previousIssueIds.forEach { previousIssueId ->
            controller.dataManager.localDataRepository.deleteBlocksByPageId(previousIssueId)
            controller.dataManager.localDataRepository
                .updateSubIssueFlag(previousIssueId, false)
        }
        val aggregate = oldestIdHolder.element
        // A null holder element falls back to meta.
        controller.onIssueReadableStatic(issue, aggregate ?: meta, issueId, opener)
    }
}
