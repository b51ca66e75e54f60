/*
 * Draws the tile screen from ArticleTilesUiState and reports every user action to the caller as an
 * ArticleTileEvent. ReadyContent owns the list state and chip state, and sends the first page id
 * of the current section up to ArticleTileScreen, which passes it on when the pages button is
 * pressed. The row composables lay out tiles side by side with a fixed image height. The title
 * list and the sub-issue row send their clicks through the same onEvent callback.
 */
package at.apa.pdfwlclient.ui.articletiles

import androidx.compose.foundation.ExperimentalFoundationApi
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.lazy.rememberLazyListState
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.ArrowBack
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.FilterChip
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import app.ui.model.ArticleTileUIData
import app.ui.model.ArticleTilesSectionChip
import app.ui.model.PDFIssueUIData
import at.apa.pdfwlclient.whitelabel.R
import com.bumptech.glide.integration.compose.ExperimentalGlideComposeApi
import com.bumptech.glide.integration.compose.GlideImage
import java.io.File
import kotlinx.coroutines.launch

/**
 * The article tiles of an issue: a bar with the issue and a button to its pages, a row of section
 * chips, and the sections' tiles under sticky headers. The chip follows the section at the top,
 * and a chip scrolls to its section. While offline a note shows; while the issue downloads, its
 * progress; while an audio player runs, its minified player.
 */
@OptIn(ExperimentalFoundationApi::class)
@Composable
fun ArticleTileScreen(
  isOnline: Boolean,
  progress: Float,
  showPlayer: Boolean,
  uiState: ArticleTilesUiState,
  onEvent: (ArticleTileEvent) -> Unit,
) {
  // Holds the first page id of the section picked or scrolled to, as ReadyContent reports it; it
  // stays null while loading, so the pages button then sends no page id.
  val currentPageId = remember { mutableStateOf<String?>(null) }
  Column(modifier = Modifier.fillMaxSize()) {
    Row(verticalAlignment = Alignment.CenterVertically, modifier = Modifier.fillMaxWidth()) {
      IconButton(onClick = { onEvent(ArticleTileEvent.OnBackPress) }) {
        Icon(Icons.Filled.ArrowBack, contentDescription = null)
      }
      Column(modifier = Modifier.weight(1f)) {
        if (uiState is ArticleTilesUiState.Ready) {
          Text(uiState.issueName, fontWeight = FontWeight.Bold, maxLines = 1, overflow = TextOverflow.Ellipsis)
          uiState.issueDate?.let { Text(it, maxLines = 1) }
        }
      }
      TextButton(onClick = { onEvent(ArticleTileEvent.OnPdfIssueClick(currentPageId.value)) }) {
        Text(stringResource(R.string.articlereader_menu_epaper))
      }
    }
    if (!isOnline) NoInternetSnack()
    // progress is a percentage: the bar shows only strictly between 0 and 100 and takes a
    // fraction, so 42 gives 0.42; at 0 or 100 the bar is hidden.
    if (progress > 0f && progress < 100f) AnimatedProgressBar(progress / 100f)

    // weight(1f) gives the content all height left after the bar, the notes and the player, so the
    // player stays at the bottom.
    Box(modifier = Modifier.weight(1f)) {
      when (uiState) {
        ArticleTilesUiState.Loading -> CircularProgressIndicator(modifier = Modifier.align(Alignment.Center))
        is ArticleTilesUiState.Ready -> ReadyContent(uiState, onEvent) { currentPageId.value = it }
      }
    }
    if (showPlayer) {
      AudioPlayerWrapper(modifier = Modifier.fillMaxWidth(), onPlayerStopped = { onEvent(ArticleTileEvent.OnAudioPlayerStopped) })
    }
  }
}

@OptIn(ExperimentalFoundationApi::class)
@Composable
private fun ReadyContent(uiState: ArticleTilesUiState.Ready, onEvent: (ArticleTileEvent) -> Unit, onChipSelected: (String?) -> Unit) {
  val listState = rememberLazyListState()
  val scope = rememberCoroutineScope()
  // Keyed on uiState, so every new state resets the selection to the first section; with no
  // sections a placeholder chip is used instead.
  val selectedChip = remember(uiState) { mutableStateOf(uiState.sections.firstOrNull() ?: ArticleTilesSectionChip("", "")) }
  // isScrolling and headerHeight are shared by the visible-items collector and scrollToSelected;
  // remember has no key here, so they survive uiState changes.
  val isScrolling = remember { mutableStateOf(false) }
  // While an article item sets expanded, the tile list cannot be scrolled by the user.
  val expanded = remember { mutableStateOf(false) }
  val headerHeight = remember { mutableIntStateOf(0) }

  // Restarts with each new uiState, cancelling the previous collector: it first reports the page
  // of the reset chip, then follows the visible items as the list scrolls.
  LaunchedEffect(uiState) {
    onChipSelected(selectedChip.value.firstPageId)
    snapshotFlow { listState.layoutInfo.visibleItemsInfo }
      .collect(VisibleItemsCollector(listState, uiState, isScrolling, onChipSelected, selectedChip))
  }

  Column {
    LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(horizontal = 8.dp)) {
      items(
        count = uiState.sections.size,
        contentType = ChipItemLookup(ChipNullConsumer, uiState.sections),
        // the content classes are composable function types: Compose calls them through their content()
        itemContent = { index ->
          SectionItemContent(uiState.sections, selectedChip.value) { chip ->
            writeSelectedChip(selectedChip, chip)
            // The page id is reported at once on tap, before the scroll to the section has run.
            onChipSelected(chip.firstPageId)
            // Scrolling suspends, so it runs in the composition's scope, which is cancelled when
            // ReadyContent leaves the composition.
            scope.launch { scrollToSelected(uiState, listState, selectedChip, isScrolling, headerHeight) }
          }.content(this, index)
        },
      )
    }
    LazyColumn(state = listState, userScrollEnabled = !expanded.value) {
      // Each section adds a sticky header followed by its items to the same list; section ids are
      // the header keys and must be unique, because LazyColumn rejects duplicate keys.
      uiState.sectionsWithViews.forEach { section ->
        stickyHeader(key = section.sectionId) { StickyHeaderContent(section) { headerHeight.intValue = it.height }.content(this) }
        items(
          count = section.viewItems.size,
          contentType = ListItemLookup(NullConsumer, section.viewItems),
          itemContent = { index -> ArticleItemContent(section.viewItems, uiState, onEvent, Modifier, expanded).content(this, index) },
        )
      }
    }
  }
}

@Composable
fun SingleChip(chipItem: ArticleTilesSectionChip, selected: Boolean, onClick: (ArticleTilesSectionChip) -> Unit) {
  // The chip passes itself back on click, so the caller learns which section was tapped.
  FilterChip(selected = selected, onClick = { onClick(chipItem) }, label = { Text(chipItem.title) })
}

@Composable
fun SectionHeader(title: String, modifier: Modifier = Modifier) {
  // The surface background keeps rows that scroll under the sticky header from showing through it.
  Text(
    text = title,
    style = MaterialTheme.typography.titleMedium,
    modifier = modifier.fillMaxWidth().background(MaterialTheme.colorScheme.surface).padding(horizontal = 12.dp, vertical = 8.dp),
  )
}

@Composable
fun IssueEnd(modifier: Modifier, uiState: ArticleTilesUiState.Ready) {
  Text(
    text = stringResource(R.string.articletiles_issue_end, uiState.issueName),
    modifier = modifier.fillMaxWidth().padding(24.dp),
    style = MaterialTheme.typography.bodyMedium,
  )
}

/**
 * The large, medium and small rows differ only in image height, 220, 140 and 90 dp; TextTilesRow
 * passes null and so shows no images.
 */
@Composable
fun LargeImageTileRow(showLead: Boolean, articleTiles: List<ArticleTileUIData>, onClick: (ArticleTileEvent) -> Unit) =
  TilesRow(showLead, articleTiles, 220.dp, onClick)

@Composable
fun MediumImageTilesRow(showLead: Boolean, articleTiles: List<ArticleTileUIData>, onClick: (ArticleTileEvent) -> Unit) =
  TilesRow(showLead, articleTiles, 140.dp, onClick)

@Composable
fun SmallImageTilesRow(showLead: Boolean, articleTiles: List<ArticleTileUIData>, onClick: (ArticleTileEvent) -> Unit) =
  TilesRow(showLead, articleTiles, 90.dp, onClick)

@Composable
fun TextTilesRow(showLead: Boolean, articleTiles: List<ArticleTileUIData>, onClick: (ArticleTileEvent) -> Unit) =
  TilesRow(showLead, articleTiles, null, onClick)

/** The remaining articles of a section, one title each. */
@Composable
fun OtherArticlesTile(articleTiles: List<ArticleTileUIData>, onClick: (ArticleTileEvent) -> Unit) {
  // clickable comes before padding in each title's modifier, so the vertical padding is part of
  // the tap area.
  Column(modifier = Modifier.fillMaxWidth().padding(8.dp)) {
    articleTiles.forEach { tile ->
      Text(
        text = tile.title,
        modifier = Modifier.fillMaxWidth().clickable { onClick(ArticleTileEvent.OnNewsItemClick(tile)) }.padding(vertical = 6.dp),
      )
    }
  }
}

/** The issue's parts without tiles, as thumbnails of their first page that open the pages. */
@Composable
fun OtherIssuesTile(pdfSubIssues: List<PDFIssueUIData>, onClick: (ArticleTileEvent) -> Unit) {
  // Remembered on both the sub-issues and the callback, so the item content is rebuilt only when
  // one of them changes.
  val content = remember(pdfSubIssues, onClick) { ArticleTilesItemContent(pdfSubIssues) { issue -> ClickAction(onClick, issue).invoke() } }
  LazyRow(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.padding(8.dp)) {
    items(
      count = pdfSubIssues.size,
      contentType = IssueItemLookup(IssueNullConsumer, pdfSubIssues),
    ) { index -> content(this, index) }
  }
}

/** The tiles of one row side by side; an image height of null shows no images. */
@OptIn(ExperimentalGlideComposeApi::class)
@Composable
private fun TilesRow(showLead: Boolean, articleTiles: List<ArticleTileUIData>, imageHeight: Dp?, onClick: (ArticleTileEvent) -> Unit) {
  // Each tile takes weight(1f), so the row is split evenly: three tiles each get a third of the
  // width after the two 8 dp gaps.
  Row(horizontalArrangement = Arrangement.spacedBy(8.dp), modifier = Modifier.fillMaxWidth().padding(8.dp)) {
    articleTiles.forEach { tile ->
      Column(modifier = Modifier.weight(1f).clickable { onClick(ArticleTileEvent.OnNewsItemClick(tile)) }) {
        // An image needs both a height and a local file path; GlideImage loads it from that file,
        // cropped to fill the width.
        if (imageHeight != null && tile.imagePath != null) {
          GlideImage(
            model = File(tile.imagePath),
            contentDescription = null,
            contentScale = ContentScale.Crop,
            modifier = Modifier.fillMaxWidth().height(imageHeight),
          )
        }
        Text(tile.title, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleSmall)
        // The lead shows only when asked for and non-empty, cut off after four lines.
        if (showLead && tile.lead.isNotEmpty()) {
          Text(tile.lead, style = MaterialTheme.typography.bodySmall, maxLines = 4, overflow = TextOverflow.Ellipsis)
        }
      }
    }
  }
}
