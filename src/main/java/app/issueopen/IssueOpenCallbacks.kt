package app.issueopen

import logging.Logger
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper
import at.apa.pdfwlclient.data.model.issue.Issue
import java.util.Random
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * Callbacks for one download started for issueId. That id may differ from the issue in wrapper,
 * and each outcome removes it from the controller's pending ids.
 */
internal class IssueOpenCallbacks(
    private val issueId: String,
    private val controller: IssueOpenController,
    private val wrapper: IssueDetailsResponseWrapper,
    private val meta: IssueOpenMetaData,
    private val opener: IssueOpener?
) : DownloadCallbacks {


    override suspend fun onIssueReadable(issue: Issue) {
        Logger.tree.info("IssueOpen -> startDownload($issueId) - onIssueReadable")
        controller.pendingIssueIds.remove(issueId)
        // Differing ids mean the download replaces an outdated issue. Its page list is deleted
        // here and returned for the bookmark check.
        if (this.issueId != this.wrapper.issue.issueId) {
            /*
                Here come with a regular download or a background download. We first get the page list
                of the outdated issue because we have to check if there exist a bookmark for a page
                of the outdated issue.
             */
            val pageList = controller.dataManager.localDataRepository.getIssueBookmarks(this.issueId)

            /*
                If this is false then it is quite simple and we can easily open the new issue:
                - because we have a regular download of a new issue
                or
                - there is no bookmark for a page of the outdated issue
             */
            if (pageList.isNotEmpty()) {
                Logger.tree.info("IssueOpen -> startDownload($issueId) - There exist bookmarks for an outdated issue with the id ${this.issueId}")

                controller.changeBookmarksIfIssueIsUpdated(
                    issue,
                    this.issueId,
                    this.meta,
                    this.opener)
                // The bookmark path takes over opening, so the default open below must not also
                // run.
                return
            }
        }
        controller.onIssueReadable(issue, this.meta, this.issueId, this.opener)
    }

    /**
     * The parameter issueId shadows the property, so everything here uses the event's id.
     */
    override fun onIssueFullyDownloaded(issueId: String) {
        Logger.tree.info("IssueOpen -> startDownload($issueId) - onIssueFullyDownloaded")
        if (meta.isBackgroundDownload) {
            // The notification id is in the range 0 to 999998, and a null message or image becomes
            // an empty string.
            val push = Push(
                meta.pushMessage ?: "",
                issueId,
                meta.pushImage ?: "",
                null,
                Random().nextInt(999999),
            )
            push.pushType = "PUSHTYPE_BACKGROUNDPUSH"
            Logger.tree.info("Push -> BackgroundPush -> sendDownloadFinishedMessage for $push")

            controller.notificationUtil.sendDownloadFinishedMessage(controller.context, push)
        }

        /*
            Reopen the last clicked issue if the
            reopen background download feature is active
        */
        if (controller.preferencesHelper.isReopenAfterBackgroundDownloadActive() && controller.lastClickedIssueId.get() == issueId) {
            CoroutineScope(Dispatchers.Main).launch {
                // The flag is cleared before reopening so the reopen happens only once.
                controller.preferencesHelper.setReopenAfterBackgroundDownloadActive(false)
                controller.dataManager.localDataRepository.fetchFullIssue(issueId)?.let { issue ->
                    controller.openIssue(issue.id, IssueOpenMetaData(
                        isBackgroundDownload = meta.isBackgroundDownload,
                        newsItemId = meta.newsItemId,
                        pageId = meta.pageId,
                        pagePosition = meta.pagePosition,
                        pushMessage = meta.pushMessage,
                        pushImage = meta.pushImage,
                        callingSource = meta.callingSource
                    ), opener, null)
                }
            }
        } else if (controller.pendingIssueIds.contains(issueId)) {
            // re-call getIssueById
            CoroutineScope(Dispatchers.Main).launch {
                val firstIssue = controller.dataManager.localDataRepository.fetchFullIssue(issueId)
                // The issue is fully downloaded by now, so it opens at once.
                controller.onIssueReadable(firstIssue!!, this@IssueOpenCallbacks.meta, issueId, this@IssueOpenCallbacks.opener)
            }
        }
        // Runs after the pending check above, so that check still sees this id.
        controller.pendingIssueIds.remove(issueId)
    }

    override fun onIssueDownloadFailed() {
        Logger.tree.warn("IssueOpen -> startDownload() - onIssueDownloadFailed()")
        controller.pendingIssueIds.remove(issueId)
    }
}
