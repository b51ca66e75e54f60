/*
 * Sealed download outcome: completed, cancelled, or other with a message.
 */
package app.issueopen

sealed class DownloadResult {
    object Completed : DownloadResult()
    object Cancelled : DownloadResult()
    data class Other(val message: String) : DownloadResult()
}
