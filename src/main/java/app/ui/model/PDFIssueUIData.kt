/*
 * Holds a PDF issue's name, page id and thumbnail data.
 */
package app.ui.model

data class PDFIssueUIData(
    val issueName: String,
    val pageId: String,
    val thumbnailPath: String,
    val thumbnailAspectRatio: Float
)
