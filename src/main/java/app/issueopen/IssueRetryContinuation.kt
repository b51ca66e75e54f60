/*
 * Stores an issue id, metadata and opener, and on run() passes them to openWithContentType.
 */
package app.issueopen

class IssueRetryContinuation(
    private val controller: IssueOpenController,
    private val issueId: String,
    private val meta: IssueOpenMetaData,
    private val opener: IssueOpener?,
) {
    suspend fun run() {
        controller.openWithContentType(issueId, meta, opener)
    }
}
