/*
 * Renders one row of the article tile list for a given lazy-list index. It reads the row at that
 * index and picks the tile composable that matches the row's type, passing each one the ready
 * state's showLead flag and the shared tile click handler. Ad rows also get a setter that writes
 * to the shared expanded state. invoke only delegates to content.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.dp
import app.ui.model.ArticleListRow

/**
 * Holding the row list and the callbacks lets one instance serve as the item content lambda for
 * every index of the lazy list.
 */
class ArticleItemContent(
  private val rows: List<ArticleListRow>,
  private val uiState: ArticleTilesUiState.Ready,
  private val onTileClick: (ArticleTileEvent) -> Unit,
  private val modifier: Modifier,
  private val expanded: MutableState<Boolean>,
) : @Composable (LazyItemScope, Int) -> Unit {
  @Composable
  override fun invoke(
    scope: LazyItemScope,
    index: Int,
  ) {
    content(scope, index)
  }

  @Composable
  fun content(
    scope: LazyItemScope,
    index: Int,
  ) {
    // rows[index] throws when index is outside rows, so the list's item count must equal
    // rows.size.
    when (
      val row = rows[index]
    ) {
      is ArticleListRow.LargeImageRow ->
        LargeImageTileRow(
          uiState.showLead,
          row.articleTiles,
          onTileClick,
        )

      is ArticleListRow.MediumImageRow ->
        MediumImageTilesRow(
          uiState.showLead,
          row.articleTiles,
          onTileClick,
        )

      is ArticleListRow.SmallImageRow ->
        SmallImageTilesRow(
          uiState.showLead,
          row.articleTiles,
          onTileClick,
        )

      is ArticleListRow.NoImageRow ->
        TextTilesRow(
          uiState.showLead,
          row.articleTiles,
          onTileClick,
        )

      is ArticleListRow.OtherArticlesRow ->
        OtherArticlesTile(
          row.articleTiles,
          onTileClick,
        )

      is ArticleListRow.OtherIssuesRow ->
        OtherIssuesTile(
          row.pdfSubIssues,
          onTileClick,
        )

      is ArticleListRow.AdsRow ->
        AdsWebView(row, onTileClick, remember {
          // remember has no keys, so this item keeps the setter from its first composition and
          // writes to the expanded state captured then.
          ExpandedStateSetter(expanded)
        })

      is ArticleListRow.SpacerRow -> Spacer(modifier = Modifier.height(60.dp))
      is ArticleListRow.IssueEndRow -> IssueEnd(modifier, uiState)
    }
  }
}
