/*
 * Draws a section title as a sticky list header and reports the header's measured size to
 * onSizeChanged each time it is laid out. invoke delegates to content, which attaches the
 * positioning callback to the header's modifier.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.LayoutCoordinates
import androidx.compose.ui.layout.onGloballyPositioned
import androidx.compose.ui.unit.IntSize
import app.ui.model.ArticleTilesSectionView

class StickyHeaderContent(
  private val section: ArticleTilesSectionView,
  private val onSizeChanged: (IntSize) -> Unit,
) : @Composable (LazyItemScope) -> Unit {
  @Composable
  override fun invoke(scope: LazyItemScope) {
    content(scope)
  }

  @Composable
  fun content(stickyHeaderScope: LazyItemScope) {
    // Keying remember on onSizeChanged keeps the same positioning lambda across recompositions, so
    // the modifier only gets a new callback when the listener changes.
    SectionHeader(
      title = section.title,
      modifier =
        Modifier.onGloballyPositioned(
          remember(onSizeChanged) {
            { coordinates: LayoutCoordinates -> reportSize(onSizeChanged, coordinates) }
          },
        ),
    )
  }

  // Reports the measured header size whenever its layout position changes.
  private fun reportSize(onSizeChanged: (IntSize) -> Unit, coordinates: LayoutCoordinates) {
    // coordinates.size is the header's laid-out size in pixels.
    onSizeChanged(coordinates.size)
  }
}
