/*
 * Captures an issue id, metadata, an optional callback taking an IssueResponse, an AboErrorWrapper
 * and a flag, and an opener, then hands them to doIssueDetails when run.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueResponse

class IssueDownloadContinuation(
    private val controller: IssueOpenController,
    private val issueId: String,
    private val meta: IssueOpenMetaData,
    private val itemFunction: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?,
    private val opener: IssueOpener?,
) {
    suspend fun run() {
        controller.doIssueDetails(issueId, meta, itemFunction, opener)
    }
}
