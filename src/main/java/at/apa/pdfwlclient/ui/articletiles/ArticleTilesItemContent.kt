/*
 * Renders one tile of a lazy list: an issue thumbnail above its one-line issue name, with a tap on
 * the tile reporting that issue back to the caller. The class holds the whole item list and the
 * click callback, and the list calls its invoke operator once per visible position. Each call
 * reads items[index], so the index must lie within the list. The tile width follows the
 * thumbnail's aspect ratio at a fixed 290 dp height, so wider covers produce wider tiles.
 */
package at.apa.pdfwlclient.ui.articletiles

import logging.Logger
import app.ui.model.PDFIssueUIData
import at.apa.pdfwlclient.whitelabel.R
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.shadow
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage

class ArticleTilesItemContent(
    private val items: List<PDFIssueUIData>,
    private val onClick: (PDFIssueUIData) -> Unit,
) {
  @OptIn(ExperimentalGlideComposeApi::class)
  @Composable
  operator fun invoke(scope: LazyItemScope, index: Int) {
    with(items[index]) {
      Logger.d("ArticleTiles -> PDF thumbnail: $thumbnailPath")

      // The 290 here matches the image height below, so the width keeps the thumbnail's
      // proportions; for example, a ratio of 0.7 gives 203 dp (0.7 × 290 = 203).
      val width = remember { (thumbnailAspectRatio * 290f).toInt() }
      // Keyed on the callback and the item, so the same lambda is reused across recompositions
      // until either one changes.
      val onItemClick = remember(onClick, this) { { onClick(this) } }
      Column(
          modifier = Modifier.width(width.dp).clickable(onClick = onItemClick),
          verticalArrangement = Arrangement.Top,
          horizontalAlignment = Alignment.Start,
      ) {
        // FillHeight scales the image to the 290 dp height; because the width was derived from the
        // same ratio, the image fills the box without distortion.
        GlideImage(
            model = thumbnailPath,
            modifier = Modifier.width(width.dp).height(290.dp).padding(2.dp).shadow(2.dp),
            contentDescription = null,
            contentScale = ContentScale.FillHeight,
        )
        Spacer(modifier = Modifier.height(8.dp))
        // The name is cut to one line with an ellipsis. The font size reuses the dimension
        // resource's numeric value as sp.
        Text(
            text = issueName,
            color = colorResource(id = R.color.issue_date),
            fontSize = dimensionResource(id = R.dimen.issue_date_text).value.sp,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
        )
      }
    }
  }
}
