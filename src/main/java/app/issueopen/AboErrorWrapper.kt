package app.issueopen

/**
 * Why the abo does not allow an issue: the server's result code, the customer error code and the
 * message for the user. The auth view shows them.
 */
data class AboErrorWrapper(
    val aboResultCode: String?,
    val aboResultDetails: String?,
    val aboResultMessage: String?
)
