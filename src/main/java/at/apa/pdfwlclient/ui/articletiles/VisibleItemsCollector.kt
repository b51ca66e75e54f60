/*
 * Moves the selected section chip to the section whose id equals the first visible item's key. As
 * a FlowCollector, it runs emit for every emitted list of visible items.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.foundation.lazy.LazyListItemInfo
import androidx.compose.foundation.lazy.LazyListState
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.FlowCollector
import app.ui.model.ArticleTilesSectionChip

class VisibleItemsCollector(
  private val listState: LazyListState,
  private val uiState: ArticleTilesUiState.Ready,
  private val isScrolling: MutableState<Boolean>,
  private val onChipSelected: (String?) -> Unit,
  private val selectedChip: MutableState<ArticleTilesSectionChip>,
) : FlowCollector<List<LazyListItemInfo>> {
  override suspend fun emit(value: List<LazyListItemInfo>) {
    collectVisible(value)
  }

  suspend fun collectVisible(items: List<LazyListItemInfo>) {
    // getOrNull avoids an exception when nothing is visible.
    val firstItem = items.getOrNull(0)
    // Skipped during scrollToSelected's own scroll and when the list cannot scroll further
    // forward.
    if (!isFlagSet(isScrolling) && listState.canScrollForward) {
      uiState.sections
        .firstOrNull { it.id == firstItem?.key }
        ?.also { chip ->
          writeSelectedChip(selectedChip, chip)
          // The shared chip state is written before the callback runs.
          onChipSelected(chip.firstPageId)
        }
    }
  }
}
