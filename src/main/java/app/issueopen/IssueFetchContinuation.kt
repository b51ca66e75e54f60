/*
 * On run(), forwards the issue id, the metadata's newsItemId and the opener to
 * controller.openNewsItem.
 */
package app.issueopen

class IssueFetchContinuation(
    private val controller: IssueOpenController,
    private val issueId: String,
    private val meta: IssueOpenMetaData,
    private val opener: IssueOpener?,
) {
    suspend fun run() {
        controller.openNewsItem(issueId, meta.newsItemId, opener)
    }
}
