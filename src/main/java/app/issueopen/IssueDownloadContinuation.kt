package app.issueopen

class IssueDownloadContinuation(
    private val controller: IssueOpenController,
    private val issueId: String,
    private val meta: IssueOpenMetaData,
    private val itemFunction: Function3<*, *, *, *>,
    private val opener: IssueOpener,
) {
    suspend fun run() {
        // itemFunction is only passed through here and never invoked by this class.
        controller.doIssueDetailsStatic(issueId, meta, itemFunction, opener)
    }
}
