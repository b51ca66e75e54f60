/*
 * Groups a section's id and title with its list rows.
 */
package app.ui.model

data class ArticleTilesSectionView(
    val sectionId: String,
    val title: String,
    val viewItems: List<ArticleListRow>
)
