/*
 * Scrolls the article list to the item just after the selected chip's section. isScrolling stays
 * true for the whole scroll, so VisibleItemsCollector skips chip updates meanwhile.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import logging.Logger
import app.ui.model.ArticleTilesSectionChip

suspend fun scrollToSelected(
  uiState: ArticleTilesUiState.Ready,
  listState: LazyListState,
  selectedChip: MutableState<ArticleTilesSectionChip>,
  isScrolling: MutableState<Boolean>,
  scrollOffset: MutableIntState,
) {
  // For example, a section at index 3 gives scrollIndex 4.
  val scrollIndex = uiState.indexOfSection(readSelectedChip(selectedChip).id) + 1
  val count = listState.layoutInfo.totalItemsCount
  Logger.log("ArticleTiles -> scrollIndex: $scrollIndex, items count: $count")
  if (scrollIndex != -1) {
    setFlagState(isScrolling, true)
    // Negating places the item lower. For example, a stored 48 scrolls with -48.
    val scrollOffset = -readIntStateValue(scrollOffset)
    listState.scrollToItem(scrollIndex, scrollOffset = scrollOffset)
    setFlagState(isScrolling, false)
  }
}
