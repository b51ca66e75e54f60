/*
 * Builds the article-tiles screen for one issue and exposes it as state flows, together with
 * download progress, a loading flag and an error flag. loadIssueTiles drives the work: it fetches
 * an optional list of ad definitions over HTTP, loads the full issue from the local repository,
 * and turns each tile group of each sub-issue into a section with image rows, text rows, leftover
 * articles and ads. Sub-issues without tile groups become one trailing "other issues" section. The
 * fetched ads are kept in a shared mutable list that buildAdTiles consumes while sections are
 * built, so it must be refilled before each build.
 */
package at.apa.pdfwlclient.ui.articletiles

import android.content.Context
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import at.apa.pdfwlclient.data.model.ArticleTilesAd
import at.apa.pdfwlclient.data.model.issue.ArticleTilesItem
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.SubIssue
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import app.download.IssueLoader
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import logging.Logger
import app.ui.model.ArticleListRow
import app.ui.model.ArticleTileUIData
import app.ui.model.ArticleTilesSectionChip
import app.ui.model.ArticleTilesSectionView
import app.ui.model.PDFIssueUIData
import okhttp3.OkHttpClient
import okhttp3.Request
import app.prefs.AppPreferences
import app.prefs.ClientSettingsStore
import app.events.ProgressStateHolder
import app.events.ProgressState
import kotlinx.coroutines.flow.filterNotNull
import app.ui.AppUtils
import app.ui.DateUtil
import app.ui.FileUtil
import app.ui.UrlHelper
import java.io.File

/**
 * Progress, loading and error flags are separate flows so the screen can observe them without
 * waiting for the tile build.
 */
class ArticleTilesViewModel(
    private val context: Context,
    private val fileUtil: FileUtil,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val clientSettingsHelper: ClientSettingsStore,
    private val issueDownloadManager: IssueLoader,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper
) : ViewModel() {

    /**
     * Starts as Loading and is replaced by Ready only when the issue exists locally; otherwise it
     * stays Loading.
     */
    private val tilesState = MutableStateFlow<ArticleTilesUiState>(ArticleTilesUiState.Loading)
    private val tilesFlow = tilesState.asStateFlow()
    /**
     * Refilled on each loadIssueTiles call; buildAdTiles removes entries as they are placed, so
     * its contents depend on how far the current build has got.
     */
    private var articleTilesAds = mutableListOf<ArticleTilesAd>()
    private val progressState = MutableStateFlow(0f)
    val progressFlow = progressState.asStateFlow()
    private val loadingState = MutableStateFlow(true)
    val loadingFlow = loadingState.asStateFlow()
    private val showErrorState = MutableStateFlow(false)
    val showErrorFlow = showErrorState.asStateFlow()

    /**
     * Records in preferences that the tile screen has been shown, as soon as the view model is
     * created.
     */
    init {
        preferencesHelper.setArticleTilesAlreadyShown(true)
    }

    /**
     * Runs on the IO dispatcher and returns an empty list for a null URL, an unsuccessful
     * response, a missing body or any exception, including a JSON decoding failure. The body is
     * closed by use after it is read.
     */
    private suspend fun fetchArticleTilesAds(url: String?): List<ArticleTilesAd> =
        withContext(Dispatchers.IO) {
            Logger.debug("ArticleTiles -> parseArticleTilesAds from: $url")
            if (url == null) return@withContext emptyList()

            try {
                val request = Request.Builder().url(url).build()
                val client = OkHttpClient.Builder().build()
                val response = client.newCall(request).execute()

                if (response.isSuccessful.not()) {
                    Logger.warn("ArticleTiles -> parseArticleTilesAds response unsuccessful: $response")
                    return@withContext emptyList()
                }

                response.body?.use { responseBody ->

                    val responseString = responseBody.string()
                    return@withContext Json.decodeFromString<List<ArticleTilesAd>>(responseString)
                }
                return@withContext emptyList()
            } catch (e: Exception) {
                Logger.error(e, "ArticleTiles -> parseArticleTilesAds error: ${e.message}")
                return@withContext emptyList()
            }
        }

    /**
     * Only writes when the value changes.
     */
    fun setLoading(loading: Boolean) {
        if (loadingState.value != loading) loadingState.value = loading
    }

    /**
     * The flag is cleared before the callback runs, so repeated calls invoke it at most once until
     * the preference is set again.
     */
    fun showQuadaVanOnce(showQuadaVan: () -> Unit) {
        if (preferencesHelper.getQuadavanShowArticletilesHelp()) {
            preferencesHelper.setQuadavanShowArticletilesHelp(false)
            showQuadaVan.invoke()
        }
    }

    /**
     * Collects the global progress flow in viewModelScope until the view model is cleared; each
     * call starts another collector for the given id.
     */
    fun loadIssue(issueId: String) {
        viewModelScope.launch {
            val emitter = AdProgressEmitter(
                progressKey = issueId,
            )

            ProgressStateHolder.progressStates.filterNotNull().collect(emitter)
        }
    }

    fun hideError() {
        showErrorState.value = false
    }

    /**
     * Sections are built in order: one per tile group of each sub-issue that has tiles, then the
     * "other issues" section, then an end row appended to whichever section came last. Chips and
     * sections are collected in parallel lists, so chip i matches section i.
     */
    fun loadIssueTiles(issueId: String, displayAsList: Boolean) {
        viewModelScope.launch {
            val allSectionChips = mutableListOf<ArticleTilesSectionChip>()
            val articleTilesSections = mutableListOf<ArticleTilesSectionView>()

            val adsUrlPath = clientSettingsHelper.getSettings().articleTilesAdsUrl
            // Must finish before any buildAdTiles call below, since that function reads and
            // mutates this list.
            articleTilesAds = fetchArticleTilesAds(adsUrlPath).toMutableList()

            dataManager.localDataRepository.fetchFullIssue(issueId)?.let { newIssue ->
                // Seperate items that have articleTiles from those that don't
                val otherIssues = newIssue.subIssueList.filter { !it.articleTiles.isNotEmpty() }
                // The two filters split the sub-issues into disjoint groups with and without tile
                // groups, keeping their original order.
                val articleTileIssues = newIssue.subIssueList.filter { it.articleTiles.isNotEmpty() }

                // Separate additional Issues from News including articleTiles
                val otherIssueItems = otherIssues.map { toIssueTile(it) }

                // Create lead text
                val leadText = buildIssueSubtitle(newIssue)

                // Create section tiles and ItemTile content
                articleTileIssues.forEach { subIssue ->
                    val allNewsItems = mutableListOf<NewsItem>()
                    // All news items of the sub-issue are pooled, so tiles can be matched to
                    // articles from any of its sections.
                    subIssue.sectionList.forEach { section ->
                        allNewsItems.addAll(section.newsItemList)
                    }

                    // Create Tile layout
                    subIssue.articleTiles.forEachIndexed { articleTilesIndex, group ->
                        val chipId = "${group.subIssueId}_${group.position}"
                        // The chip jumps to the page of the article behind the group's first tile;
                        // pageId is null when the group is empty or no article matches.
                        val allNewsItem = allNewsItems.firstOrNull {
                            it.id == group.articleTilesItems.firstOrNull()?.newsItemId
                        }
                        // The chip id joins the sub-issue id and the group position, e.g. "A12_3",
                        // and the same id tags every row of the section.
                        val sectionChip = ArticleTilesSectionChip(chipId, group.name, allNewsItem?.pageId)

                        allSectionChips.add(sectionChip)

                        // displayAsList is passed as flatten, splitting multi-tile rows into
                        // single-tile rows for list display.
                        val sectionContent = buildSectionTiles(displayAsList, chipId, group.articleTilesItems, allNewsItems)
                        // The section is the last one only for the final group of the final
                        // sub-issue when no "other issues" section follows; that call receives
                        // every remaining ad.
                        val addedTile = buildAdTiles(
                            newsIssue = newIssue,
                            articleTilesIndex = articleTilesIndex,
                            sectionId = chipId,
                            isLastSection = subIssue === articleTileIssues.last() && articleTilesIndex == subIssue.articleTiles.lastIndex && otherIssueItems.isEmpty(),
                        )

                        // A spacer follows every group except the last group of each sub-issue,
                        // and even that one gets a spacer when an "other issues" section comes
                        // after.
                        val fullSectionContent =
                            if (articleTilesIndex != subIssue.articleTiles.lastIndex || otherIssueItems.isNotEmpty()) {
                                sectionContent + addedTile + ArticleListRow.SpacerRow(chipId)
                            } else {
                                sectionContent + addedTile
                            }

                        articleTilesSections += ArticleTilesSectionView(
                            sectionId = chipId,
                            title = group.name,
                            viewItems = fullSectionContent,
                        )
                    }
                }

                // Create content for "Other Issues" section
                if (otherIssueItems.isNotEmpty()) {
                    // The index -1 is not used here because isLastSection is true, so all ads
                    // still left are appended below this section.
                    val sectionId = "${issueId}_Weitere_Beilagen"
                    val sectionName = context.getString(R.string.articletiles_other_issues_section_title)
                    val sectionChip = ArticleTilesSectionChip(sectionId, sectionName)
                    allSectionChips.add(sectionChip)

                    val addedTiles = buildAdTiles(
                        newsIssue = newIssue,
                        articleTilesIndex = -1,
                        sectionId = sectionId,
                        isLastSection = true,
                    )

                    val content = ArticleListRow.OtherIssuesRow(
                        sectionId = sectionId,
                        pdfSubIssues = otherIssueItems,
                    )

                    articleTilesSections += ArticleTilesSectionView(
                        sectionId = sectionId,
                        title = sectionName,
                        viewItems = listOf(content) + addedTiles,
                    )
                }

                // Append an End Item
                val old = articleTilesSections.last()
                // Requires at least one section; last() throws when the issue has no sub-issues,
                // because then neither loop adds a section.
                articleTilesSections[articleTilesSections.lastIndex] = old.copy(
                    viewItems = old.viewItems + ArticleListRow.IssueEndRow(sectionId = old.sectionId)
                )

                // The issue name comes from the first sub-issue, with an empty string when it has
                // none.
                tilesState.value = ArticleTilesUiState.Ready(
                    issueName = newIssue.subIssueList[0].issueName ?: "",
                    issueDate = leadText,
                    showLead = clientSettingsHelper.getSettings().articleTilesShowLead,
                    sectionsWithViews = articleTilesSections,
                    sections = allSectionChips,
                )

                // Runs after the Ready state is published, so the tiles appear before the download
                // check.
                ensureIssueDownloaded(newIssue)
            }
        }
    }

    fun getTilesFlow(): StateFlow<ArticleTilesUiState> = tilesFlow;

    /**
     * Filters the shared progress map down to this issue's key; entries for other keys leave the
     * progress unchanged, and a present key with a null state resets progress to 0.
     */
    private inner class AdProgressEmitter(private val progressKey: String) :
        FlowCollector<ProgressState> {
        override suspend fun emit(value: ProgressState) {
            if (value.states.containsKey(progressKey)) {
                val state = value.states[progressKey]
                this@ArticleTilesViewModel.progressState.value = state?.progress ?: 0f
            }
        }
    }

    // Flags the error state while the TTS or audio service is running
    fun refreshAccessState() {
        // Reads the service state only when called, so the caller has to refresh it, e.g. when the
        // screen resumes.
        showErrorState.value =
            (AppUtils.isTtsServiceRunning(context) ||
                    AppUtils.isAudioServiceRunning(context))
    }

    /**
     * For a section that is not last, at most one ad is placed: the first whose index equals the
     * group's position within its sub-issue, removed so it is not placed again. Example: ads with
     * indices 0 and 5 and two groups give the ad 0 after group 0, and the ad 5 lands after the
     * last section.
     */
    private fun buildAdTiles(
        newsIssue: Issue,
        articleTilesIndex: Int,
        sectionId: String,
        isLastSection: Boolean,
    ): List<ArticleListRow> {
        // Issue parameters are added to the ad URL from the first sub-issue; with no sub-issue the
        // raw URL is used.
        val subIssue = newsIssue.subIssueList.firstOrNull()

        return if (isLastSection.not()) {
            val adAddOn = articleTilesAds.find { it.index == articleTilesIndex }
            if (adAddOn != null) {
                articleTilesAds.remove(adAddOn)
                listOf(
                    ArticleListRow.AdsRow(
                        sectionId = sectionId,
                        url = subIssue?.let { urlHelper.appendIssueParams(it, adAddOn.url) } ?: adAddOn.url,
                        viewHeight = adAddOn.height
                    )
                )
            } else {
                emptyList()
            }
        } else {
            // The last section receives every ad not yet consumed, in list order, regardless of
            // its index.
            articleTilesAds.map { adAddOn ->
                ArticleListRow.AdsRow(
                    sectionId = sectionId,
                    url = subIssue?.let { urlHelper.appendIssueParams(it, adAddOn.url) } ?: adAddOn.url,
                    viewHeight = adAddOn.height
                )
            }
        }
    }

    /**
     * Sorts tiles in one pass, keeping input order within each bucket: titled tiles with at least
     * one image go to images until the image cap is reached, other titled tiles go to text until
     * the text cap is reached, and the rest go to others. A titled image tile past the image cap
     * can still land in text.
     */
    private fun splitTilesByType(items: List<ArticleTilesItem>): List<List<ArticleTilesItem>> {
        val imageTiles = mutableListOf<ArticleTilesItem>()
        val textTiles = mutableListOf<ArticleTilesItem>()
        val otherTiles = mutableListOf<ArticleTilesItem>()

        for (item in items) {
            when {
                // The caps are read from the settings again for each item.
                item.imageCount.let { it ?: 0 } > 0 && item.hasTitle == true
                        && imageTiles.size < clientSettingsHelper.getSettings().articleTilesMaxImageTiles -> imageTiles += item
                item.hasTitle == true && textTiles.size < clientSettingsHelper.getSettings().articleTilesMaxTextTiles -> textTiles += item
                else -> otherTiles += item
            }
        }

        // A single text tile cannot form a row, so it moves to the front of the other tiles.
        if (textTiles.size == 1) {
            otherTiles.addAll(0, textTiles)
            textTiles.clear()
        }

        return listOf(imageTiles, textTiles, otherTiles)
    }

    /**
     * Returns null when there is no first sub-issue or it has no date; otherwise the formatted
     * date, with an evening-edition suffix when issueInfo contains "ABEND".
     */
    private fun buildIssueSubtitle(newIssue: Issue): String? {
        val firstSub = newIssue.subIssueList.firstOrNull()
        val issueTypeSuffix = if (newIssue.issueInfo?.contains("ABEND") == true) {
            ": ${context.getString(R.string.issue_type_abendausgabe)}"
        } else ""

        return firstSub?.issueDate.let { date ->
            if (date != null) "${dateUtil.formatDate(date)}$issueTypeSuffix" else null
        }
    }

    /**
     * Rows come out in a fixed order: image rows, then text rows, then at most one row holding all
     * other articles. Tiles whose news item is not found are dropped by matchNewsItems before
     * partitioning, so the row layout is computed from the matched count.
     */
    private fun buildSectionTiles(
        flatten: Boolean,
        sectionId: String,
        articleTileItems: List<ArticleTilesItem>,
        newsItems: List<NewsItem>,
    ): MutableList<ArticleListRow> {
        val allTiles = mutableListOf<ArticleListRow>()
        val breakdown = splitTilesByType(articleTileItems)
        val imageTiles = getPartitionedImageTiles(matchNewsItems(breakdown[0], newsItems), sectionId)
        val textTiles = getPartitionedTextTiles(matchNewsItems(breakdown[1], newsItems), sectionId)

        if (flatten) {
            allTiles.addAll(
                (
                        imageTiles.flatMap { expandTileGroup(it) } +
                                textTiles.flatMap { expandTileGroup(it) }
                        ),
            )
        } else {
            allTiles.addAll(
                imageTiles + textTiles,
            )
        }

        val otherTiles = breakdown[2]

        if (otherTiles.isNotEmpty()) allTiles.add(ArticleListRow.OtherArticlesRow(sectionId, matchNewsItems(otherTiles, newsItems)))
        return allTiles
    }

    /**
     * Only acts on issues not marked fully downloaded, passing the issue id to the loader.
     */
    private fun ensureIssueDownloaded(newIssue: Issue) {
        if (!newIssue.isFullyDownloaded) {
            Logger.debug("ArticleTiles (${newIssue.id}) -> resumeDownloadForIssue")
            issueDownloadManager.requestGroupCancel(newIssue.id)
        }
    }

    /**
     * Row type follows tile count: 1 gives a large row, 2 a medium row, 3 or more a small row. So
     * the image layout 1,2,2,3 becomes large, medium, medium, small.
     */
    private fun toTileGroup(list: List<ArticleTileUIData>, sectionId: String): ArticleListRow {
        return when (list.size) {
            1 -> { ArticleListRow.LargeImageRow(sectionId, list) }
            2 -> { ArticleListRow.MediumImageRow(sectionId, list) }
            else -> { ArticleListRow.SmallImageRow(sectionId, list) }
        }
    }

    /**
     * Cuts consecutive slices of the given sizes. The sizes from both partition functions add up
     * to the list size, so every element lands in exactly one part; e.g. 8 items with sizes
     * 1,2,2,3 give 0..0, 1..2, 3..4, 5..7.
     */
    private fun <T> splitListBySizes(list: List<T>, sizes: List<Int>): List<List<T>> {
        val parts = mutableListOf<List<T>>()
        var idx = 0
        for (s in sizes) {
            if (idx + s <= list.size) {
                parts += list.subList(idx, idx + s)
                idx += s
            } else {
                parts += list.subList(idx, list.size)
            }
        }
        return parts
    }

    private fun toNewsTile(item: NewsItem): ArticleTileUIData {
        // The image path is issue directory, article directory and file name of the first image
        // add-on; it is null when the article has no image add-on.
        val imagePath = item.addOnList.firstOrNull { it.type == "image" }?.filename?.let { "${fileUtil.issueDirectory(item.owningIssueId)}${File.separator}${item.directory}${File.separator}$it" }
        return ArticleTileUIData(
            id = item.id,
            issueId = item.owningIssueId,
            title = item.title ?: "",
            lead = item.lead ?: "",
            imagePath = imagePath
        )
    }

    private fun toIssueTile(issue: SubIssue): PDFIssueUIData {
        // first() throws on a sub-issue with no pages; the thumbnail of the first page stands for
        // the whole sub-issue.
        val firstPage = issue.pageList.first()
        val directory = fileUtil.issueDirectory(issue.owningIssueId)
        val imagePath = "$directory${File.separator}${firstPage.directory}${File.separator}${firstPage.thumbnail}"
        return PDFIssueUIData(
            issueName = issue.issueName ?: "",
            thumbnailPath = imagePath,
            pageId = firstPage.id,
            thumbnailAspectRatio = fileUtil.getAspectRatio(imagePath)
        )
    }

    /**
     * Splits a multi-tile row into one row per tile of the same type; large rows and all other row
     * types pass through unchanged.
     */
    private fun expandTileGroup(group: ArticleListRow): List<ArticleListRow> {
        return when (group) {
            is ArticleListRow.MediumImageRow -> group.articleTiles.map { ArticleListRow.MediumImageRow(group.sectionId, listOf(it)) }
            is ArticleListRow.NoImageRow -> group.articleTiles.map { ArticleListRow.NoImageRow(group.sectionId, listOf(it)) }
            is ArticleListRow.SmallImageRow -> group.articleTiles.map { ArticleListRow.SmallImageRow(group.sectionId, listOf(it)) }
            else -> listOf(group)
        }
    }

    /**
     * Every image tile is placed, since the sizes always sum to the tile count.
     */
    private fun getPartitionedImageTiles(imageList: List<ArticleTileUIData>, sectionId: String): List<ArticleListRow> {
        val sizes = getPartitionSizes(imageList.size)
        return splitListBySizes(imageList, sizes).map { toTileGroup(it, sectionId) }
    }

    // Row sizes for the image tiles
    private fun getPartitionSizes(n: Int): List<Int> =
        when {
            // Recursion removes 3 tiles per step until a base case is hit: 4 gives 1,3; 6 gives
            // 1,2,3; 8 gives 1,2,2,3; 11 gives 1,2,2,3,3. Every n of 1 or more reaches a base
            // case.
            n <= 0 -> emptyList()      // 0 -> ()
            n == 1 -> listOf(1)
            n == 2 -> listOf(2)
            n == 3 -> listOf(1, 2)
            n == 5 -> listOf(1, 2, 2)
            n == 10 -> listOf(1, 2, 2, 2, 3)
            else -> {
                // Otherwise append a row of 3 to the layout for n - 3 tiles
                getPartitionSizes(n - 3) + 3
            }
        }

    /**
     * Each text slice becomes one no-image row.
     */
    private fun getPartitionedTextTiles(textList: List<ArticleTileUIData>, sectionId: String): List<ArticleListRow> {
        val rowSizes = getSecondaryPartitionSizes(textList.size)
        return splitListBySizes(textList, rowSizes).map { ArticleListRow.NoImageRow(sectionId, it) }
    }

    // Row sizes for the text tiles
    private fun getSecondaryPartitionSizes(n: Int): List<Int> =
        when {
            // Each step takes 2 until 2, 3 or 8 remain: 5 gives 2,3; 7 gives 2,2,3; 10 gives
            // 2,2,3,3.
            n <= 1 -> emptyList()            // 0 or 1 item -> no rows
            n == 2 || n == 3 -> listOf(n)
            n == 8 -> listOf(2, 3, 3)
            else -> {
                // Recursive call: start with 2, then compute the sizes for the rest (n – 2)
                listOf(2) + getSecondaryPartitionSizes(n - 2)
            }
        }

    /**
     * Keeps tile order and drops tiles whose news item id has no match; with duplicate ids the
     * first news item wins.
     */
    private fun matchNewsItems(items: List<ArticleTilesItem>, newsItems: List<NewsItem>): List<ArticleTileUIData> =
        items.mapNotNull { tile -> newsItems.firstOrNull { it.id == tile.newsItemId }?.let { toNewsTile(it) } }

}
