/*
 * Article tiles screen state: Loading until data is available, then Ready, which carries the issue
 * header data, the section views and the section chips.
 */
package at.apa.pdfwlclient.ui.articletiles

import app.ui.model.ArticleTilesSectionChip
import app.ui.model.ArticleTilesSectionView

sealed class ArticleTilesUiState {
  data object Loading : ArticleTilesUiState()

  data class Ready(
      val issueName: String,
      val issueDate: String?,
      val showLead: Boolean,
      val sectionsWithViews: List<ArticleTilesSectionView>,
      val sections: List<ArticleTilesSectionChip>,
  ) : ArticleTilesUiState() {
    /**
     * Each earlier section takes one slot plus one per view item. With sections holding 2 and 3
     * items, the second starts at 3 (1 + 2). Returns -1 if the id is absent.
     */
    fun indexOfSection(sectionId: String): Int {
      var index = 0
      for (section in sectionsWithViews) {
        if (section.sectionId == sectionId) return index
        index += 1 + section.viewItems.size
      }
      return -1
    }
  }
}
