/*
 * For each previous id, deletes its bookmark by news item id and marks it as not bookmarked. Only
 * after every id is cleared does it report the issue as readable to the controller.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.issue.Issue

class PreviousIssueDownloadLoop(
    private val previousIssueIds: List<String>,
    private val controller: IssueOpenController,
    private val issue: Issue,
    private val oldestIdHolder: IssueOpenMetaData?,
    private val meta: IssueOpenMetaData,
    private val issueId: String,
    private val opener: IssueOpener?,
) {
    suspend fun run() {
        previousIssueIds.forEach { previousIssueId ->
            controller.dataManager.localDataRepository.deleteBookmarkByNewsItemId(previousIssueId)
            controller.dataManager.localDataRepository
                .updateNewsItemIsBookmarked(previousIssueId, false)
        }
        // The oldestIdHolder metadata is used when it is non-null; otherwise the caller's meta is
        // passed.
        controller.onIssueReadable(issue, oldestIdHolder ?: meta, issueId, opener)
    }
}
