/*
 * Defines the fixed set of article-list row kinds, each tagged with its section id. Tile rows
 * carry article tiles, OtherIssuesRow carries PDF issues, AdsRow a url and height, and the rest
 * only the id.
 */
package app.ui.model

/**
 * The base keeps sectionId private, so it cannot be read through ArticleListRow; only some
 * subclasses expose it.
 */
sealed class ArticleListRow(private val sectionId: String) {
    data class SpacerRow(private val sectionId: String) : ArticleListRow(sectionId)

    data class OtherIssuesRow(private val sectionId: String, val pdfSubIssues: List<PDFIssueUIData>) : ArticleListRow(sectionId)
    data class LargeImageRow(private val sectionId: String, val articleTiles: List<ArticleTileUIData>) : ArticleListRow(sectionId)
    data class MediumImageRow(val sectionId: String, val articleTiles: List<ArticleTileUIData>) : ArticleListRow(sectionId)
    data class SmallImageRow(val sectionId: String, val articleTiles: List<ArticleTileUIData>) : ArticleListRow(sectionId)
    data class NoImageRow(val sectionId: String, val articleTiles: List<ArticleTileUIData>) : ArticleListRow(sectionId)
    data class OtherArticlesRow(private val sectionId: String, val articleTiles: List<ArticleTileUIData>) : ArticleListRow(sectionId)
    data class AdsRow(private val sectionId: String, val url: String, val viewHeight: Int) : ArticleListRow(sectionId)

    data class IssueEndRow(private val sectionId: String) : ArticleListRow(sectionId)
}
