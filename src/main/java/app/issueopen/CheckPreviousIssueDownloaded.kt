/*
 * Checks previous issue ids against local storage. It keeps the id of a readable, fully downloaded
 * issue and deletes readable issues whose download is incomplete. The result pairs the unchanged
 * input list with that id, or is null.
 */
package app.issueopen

import logging.Logger

class CheckPreviousIssueDownloaded(
    private val previousIssueIds: List<String>,
    private val owner: IssueOpenController,
) {
    // Returns all previous ids together with the last fully downloaded one, or null if none is stored locally.
    suspend fun run(): Pair<List<String>, String>? {
        Logger.log("IssueOpen -> checkForDownloadedPreviousIssueId(previousIssueIds: " + previousIssueIds + ")")
        // The empty string means no match yet. Each later qualifying id overwrites it, so the last
        // match in list order wins: for [a, b, c] with a and c complete, the result is c.
        var oldestId = ""
        for (currentPreviousIssueId in previousIssueIds) {
            val isPreviousIssueReadable: Boolean = owner.dataManager.localDataRepository.isIssueReadable(currentPreviousIssueId)
            // Ids that are not readable are skipped untouched, so they are neither kept nor
            // deleted.
            if (isPreviousIssueReadable) {
                Logger.log("IssueOpen -> checkForDownloadedPreviousIssueId() - " + "issue " + currentPreviousIssueId + " is readable")
                val isIssueFullyDownloaded: Boolean = owner.dataManager.localDataRepository.isIssueFullyDownloaded(currentPreviousIssueId)
                if (isIssueFullyDownloaded) {
                    Logger.log("IssueOpen -> checkForDownloadedPreviousIssueId() - " + "issue " + currentPreviousIssueId + " is fully downloaded, saving id")
                    oldestId = currentPreviousIssueId
                } else {
                    Logger.log("IssueOpen -> checkForDownloadedPreviousIssueId() - " + "issue " + currentPreviousIssueId + " is not fully downloaded, deleting issue")
                    // A partial download is deleted on its own, one id per call, and can never
                    // become the returned id.
                    owner.dataManager.deleteIssues(listOf(currentPreviousIssueId))
                }
            }
        }
        // An empty input list, or one with no readable and fully downloaded issue, returns null
        // here.
        return if (oldestId.isEmpty()) {
            Logger.log("IssueOpen -> checkForDownloadedPreviousIssueId() - No locally stored old issue exists, returning empty optional")
            null
        } else {
            Logger.log("IssueOpen -> checkForDownloadedPreviousIssueId() - Locally stored old issue with id $oldestId exists, returning id with list of all previous issue ids")
            Pair(previousIssueIds, oldestId)
        }
    }
}
