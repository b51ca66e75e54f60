/*
 * Describes one section chip; firstPageId is null unless given.
 */
package app.ui.model

data class ArticleTilesSectionChip(
    val id: String,
    val title: String,
    val firstPageId: String? = null
)
