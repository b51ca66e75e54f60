/*
 * Issue-open options, each defaulting to false or null, so callers pass only what applies.
 */
package app.issueopen

data class IssueOpenMetaData(
    val isBackgroundDownload: Boolean = false,
    val newsItemId: String? = null,
    val pageId: String? = null,
    val pagePosition: Int? = null,
    val pushMessage: String? = null,
    val pushImage: String? = null,
    val callingSource: CallingSource? = null
)
