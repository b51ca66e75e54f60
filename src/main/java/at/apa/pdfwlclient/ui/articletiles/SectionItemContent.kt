/*
 * Draws one section chip for each lazy-list index. It reads chips[index] and shows it as a
 * SingleChip, which is selected when its id equals the selected chip's id. Taps go to onChipClick.
 * invoke only delegates to content.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import app.ui.model.ArticleTilesSectionChip

class SectionItemContent(
  private val chips: List<ArticleTilesSectionChip>,
  private val selectedChip: ArticleTilesSectionChip,
  private val onChipClick: (ArticleTilesSectionChip) -> Unit,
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
    val labelItem = chips[index]
    SingleChip(
      chipItem = labelItem,
      selected = selectedChip.id == labelItem.id,
      onClick = onChipClick,
    )
  }
}
