/*
 * Holds the metadata, issue id, details response wrapper and optional opener so that run() can
 * pass them to the controller's startDownload.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueDetailsResponseWrapper

class IssueDetailsSaveContinuation(
    private val controller: IssueOpenController,
    private val meta: IssueOpenMetaData,
    private val issueId: String,
    private val wrapper: IssueDetailsResponseWrapper,
    private val opener: IssueOpener?,
) {
    suspend fun run() {
        controller.startDownload(meta, issueId, wrapper, opener)
    }
}
