/*
 * openIssue suspends while the issue opens. Both callbacks may be null. The event lambda receives
 * the issue response, the abo error wrapper and the OAuth2 flag, in that order.
 */
package app.issueopen

import at.apa.pdfwlclient.data.model.api.IssueResponse

/**
 * Opens an issue for the screens: from the local copy, or after its details, authorisation and
 * download. [clientCallback] shows the dialogs and readers; [issueOpenEvent] gets the issue and the
 * abo error when the user may not read it, and whether an OAuth2 error came first.
 */
interface IssueOpenManager {
    suspend fun openIssue(
        issueId: String,
        issueOpenMetaData: IssueOpenMetaData,
        clientCallback: IssueOpener?,
        issueOpenEvent: ((IssueResponse, AboErrorWrapper, Boolean) -> Unit)?
    )
}
