/*
 * Holds one article tile's ids, texts and optional image path.
 */
package app.ui.model

data class ArticleTileUIData(
    val id: String,
    val issueId: String,
    val title: String, val lead: String, val imagePath: String?
)
