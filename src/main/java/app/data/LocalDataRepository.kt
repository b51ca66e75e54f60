/*
 * Reads and writes the app's local Room database for issues, their sub-issues, pages, sections,
 * news items, blocks and add-ons, plus settings, regions, bookmarks, podcast progress, cache
 * entries and download groups. Every suspend entry point moves its work onto the IO dispatcher
 * before it touches a DAO. Reads build object graphs top-down: the parent row is fetched first,
 * then its children are queried and written into the parent's mutable list fields, so the children
 * only exist on the object once their loader has run. Simple writes call one DAO method directly.
 * Multi-row writes are handed to action objects, which are given the repository itself and run
 * through their invoke operator, some of them inside `database.withTransaction`.
 */
package app.data

import androidx.room.withTransaction
import app.content.ContentGroupBundle
import app.database.AboSettingsDao
import app.database.AddonDao
import app.database.ApplicationFeaturesDao
import app.database.ApplicationSettingsDao
import app.database.ArticleTilesGroupDao
import app.database.ArticleTilesGroupRepository
import app.database.ArticleTilesIssueDao
import app.database.ArticleTilesIssueNameLookupDao
import app.database.ArticleTilesIssueNameQueries
import app.database.CacheLookupDao
import app.database.ClientUpdateInfoDao
import app.database.ClientUpdateInfoLoader
import app.database.DashboardConfigDao
import app.database.DeviceDao
import app.database.IssueDao
import app.database.LoadableItemDao
import app.database.MultishelfRowConfigDao
import app.database.MultishelfRowConfigRepository
import app.database.PodcastDao
import app.database.RegionDao
import app.database.RegionGroupWithRegionsDao
import app.database.RegionLookupDao
import app.database.RegionQueryDao
import app.database.RegionSelectionDao
import app.database.SectionQueries
import logging.Logger
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.CacheObject
import at.apa.pdfwlclient.data.model.PodcastProgress
import at.apa.pdfwlclient.data.model.api.AboSettings
import at.apa.pdfwlclient.data.model.api.ApplicationFeatures
import at.apa.pdfwlclient.data.model.api.ApplicationSettings
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo
import at.apa.pdfwlclient.data.model.api.DashboardWidgetConfig
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.model.api.MultishelfRowConfig
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.api.RegionGroup
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Holds one DAO per table. The fields marked internal can be reached by other code in the module
 * through a repository instance, such as the action objects that receive `this`. The private ones
 * are used only inside this class.
 */
class LocalDataRepository(
    internal val database: MpsRoomDb,
    internal val issueDao: IssueDao,
    internal val subIssueDao: SectionQueries,
    internal val pageDao: ArticleTilesIssueNameQueries,
    internal val sectionDao: RegionQueryDao,
    internal val addonDao: AddonDao,
    internal val blockDao: ArticleTilesIssueNameLookupDao,
    internal val newsItemDao: MultishelfRowConfigRepository,
    private val deviceDao: DeviceDao,
    internal val regionDao: RegionDao,
    private val regionGroupDao: RegionSelectionDao,
    private val regionGroupWithRegionsDao: ClientUpdateInfoLoader,
    internal val bookmarkDao: PodcastDao,
    private val ktxClientUpdateInfoDao: ClientUpdateInfoDao,
    private val applicationSettingsDao: ApplicationSettingsDao,
    private val aboSettingsDao: AboSettingsDao,
    private val applicationFeaturesDao: ApplicationFeaturesDao,
    internal val dashboardWidgetConfigDao: DashboardConfigDao,
    private val multishelfRowConfigDao: MultishelfRowConfigDao,
    private val podcastProgressDao: ArticleTilesIssueDao,
    internal val cacheObjectDao: RegionLookupDao,
    internal val contentGroupDao: CacheLookupDao,
    internal val loadableItemDao: LoadableItemDao,
    private val contentGroupWithLoadableItemsDao: RegionGroupWithRegionsDao,
    internal val articleTilesItemDao: ArticleTilesGroupRepository,
    internal val articleTilesGroupDao: ArticleTilesGroupDao
) {

    // Runs the given block on the IO dispatcher.
    private suspend fun <T> runOnIo(block: suspend () -> T): T =
        withContext(Dispatchers.IO) { block() }

    /**
     * Fills a page's news items and blocks. The news items are looked up by page id and owning
     * issue id, and each one then gets its add-ons keyed by item id, owning issue and owner. The
     * blocks follow, each with its block add-ons. There is one query per child: a page with 3 news
     * items and 2 blocks costs 1 + 3 + 1 + 2 = 7 queries.
     */
    internal suspend fun loadPageRelations(page: Page, issueId: String): Unit = runOnIo {
        val newsItems = newsItemDao.getNewsItemsOfPage(page.id, page.owningIssueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.getAddonList(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        }
        // The list is assigned only after every item carries its add-ons, so the page never holds
        // a half-filled news-item list. Whatever list the page held before is replaced.
        page.newsItemList = newsItems

        val blocks = blockDao.getBlockList(page.id, page.owningIssueId)
        blocks.forEach { block ->
            block.addOnList = addonDao.getBlockAddonList(block.id, block.owningIssueId, block.pageId)
        }
        page.blockList = blocks
    }

    /**
     * Works like loadPageRelations, but the news items are selected by section id and there are no
     * blocks. Each item's add-ons are loaded one query at a time before the list is assigned.
     */
    internal suspend fun loadSectionRelations(section: Section, issueId: String): Unit = runOnIo {
        val newsItems = newsItemDao.getNewsItemsOfSection(section.id, section.owningIssueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.getAddonList(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
        }
        section.newsItemList = newsItems
    }

    /**
     * Pages are queried with the issueId argument rather than a field of the sub-issue, and each
     * page is then filled through loadPageRelations. The nested runOnIo calls are already on the
     * IO dispatcher, so withContext does not redispatch them.
     */
    private suspend fun loadSubIssueRelations(issue: SubIssue, issueId: String): Unit = runOnIo {
        val pages = pageDao.getPageList(issue.id, issueId)
        pages.forEach { page -> loadPageRelations(page, issueId) }
        issue.pageList = pages
    }

    private suspend fun savePage(page: Page, blocks: List<Block>? = null): Unit = runOnIo {
        database.withTransaction {
            pageDao.upsert(page)
            blocks?.let { blockDao.upsertAll(it) }
        }
    }

    private suspend fun saveSection(section: Section, newsItems: List<NewsItem>? = null): Unit = runOnIo {
        database.withTransaction {
            sectionDao.upsert(section)
            newsItems?.let { newsItemDao.upsertAll(it) }
        }
    }

    private suspend fun saveSubIssue(issue: SubIssue): Unit = runOnIo {
        database.withTransaction {
            subIssueDao.upsert(issue)
        }
    }

    /**
     * Add-ons are found through their news items, so they have to be deleted while the news items
     * still exist. Once deleteByOwningIssueId has run, their keys can no longer be read back. Only
     * news-item add-ons are deleted here, one row at a time.
     */
    suspend fun deleteRelatedByIssueId(issueId: String) = runOnIo {
        val newsItems = newsItemDao.getNewsItemsOfIssue(issueId)
        newsItems.forEach { newsItem ->
            newsItem.addOnList = addonDao.getAddonList(newsItem.id, newsItem.owningIssueId, newsItem.ownerId)
            newsItem.addOnList.forEach { addon ->
                addonDao.delete(addon)
            }
        }
        newsItemDao.deleteByOwningIssueId(issueId)
    }

    /**
     * Action objects are built with the repository as their data source and run through their
     * invoke operator. The same pattern is used by every `Xxx(..., this)()` call below.
     */
    suspend fun insertBookmark(bookmark: Bookmark) = runOnIo {
        InsertBookmarkAction(bookmark, this)()
    }

    /**
     * Logs the call, then writes the settings row through the DAO's upsert.
     */
    suspend fun insertOrUpdateAboSettings(aboSettings: AboSettings): Unit = runOnIo {
        Logger.channel.log("DB -> insertOrUpdateAboSettings")
        aboSettingsDao.upsert(aboSettings)
    }

    suspend fun insertOrUpdateApplicationFeatures(applicationFeatures: ApplicationFeatures): Unit = runOnIo {
        Logger.channel.log("DB -> insertOrUpdateApplicationFeatures")
        applicationFeaturesDao.upsert(applicationFeatures)
    }

    suspend fun insertOrUpdateApplicationSettings(applicationSettings: ApplicationSettings): Unit = runOnIo {
        Logger.channel.log("DB -> insertOrUpdateApplicationSettings")
        applicationSettingsDao.upsert(applicationSettings)
    }

    suspend fun insertOrUpdateClientUpdateInfo(clientUpdateInfo: ClientUpdateInfo): Unit = runOnIo {
        Logger.channel.log("DB -> insertOrUpdateClientUpdateInfo")
        ktxClientUpdateInfoDao.upsert(clientUpdateInfo)
    }

    /**
     * The whole list goes to one upsertAll call rather than one call per entry.
     */
    suspend fun insertOrUpdateDashboardWidgetConfigList(dashboardWidgetConfigList: List<DashboardWidgetConfig>): Unit = runOnIo {
        Logger.channel.log("DB -> insertOrUpdateDashboardWidgetConfigList")
        dashboardWidgetConfigDao.upsertAll(dashboardWidgetConfigList)
    }

    suspend fun deleteAboSettings(aboSettings: AboSettings): Unit = runOnIo {
        Logger.channel.log("DB -> deleteAboSettings")
        aboSettingsDao.delete(aboSettings)
    }

    suspend fun insertOrUpdateMultishelfRowConfigList(multishelfRowConfigList: List<MultishelfRowConfig>): Unit = runOnIo {
        Logger.channel.log("DB -> insertOrUpdateMultishelfRowConfigList")
        multishelfRowConfigDao.upsertAll(multishelfRowConfigList)
    }

    suspend fun deleteAllBookmarks(): Unit = runOnIo {
        Logger.channel.log("DB -> deleteAllBookmarks")
        bookmarkDao.deleteAll()
    }

    suspend fun insertOrUpdateRegionGroups(regionGroupList: List<RegionGroup>): Unit = runOnIo {
        // The log line includes the full list's toString, so its length grows with the number of
        // groups.
        Logger.log("DB -> insertOrUpdateRegionGroups ($regionGroupList)")
        regionGroupDao.upsertAll(regionGroupList)
    }

    suspend fun deleteBookmarkByNewsItemId(newsItemId: String): Unit = runOnIo {
        Logger.log("DB -> deleteBookmarkByNewsItemId $newsItemId")
        bookmarkDao.deleteByGuid(newsItemId)
    }

    suspend fun insertOrUpdateRegionList(regionList: List<Region>): Unit = runOnIo {
        Logger.log("DB -> insertOrUpdateRegionList ($regionList)")
        regionDao.upsertAll(regionList)
    }

    /**
     * The rows are removed by group id through contentGroupDao. No loadable-item rows are touched
     * here.
     */
    suspend fun deleteContentGroup(contentGroupId: String): Unit = runOnIo {
        Logger.log("download -> DB -> deleteContentGroup groupId: $contentGroupId")
        contentGroupDao.deleteByGroupId(contentGroupId)
    }

    suspend fun isIssueFullyDownloaded(issueId: String) = runOnIo {
        Logger.log("DB -> isIssueFullyDownloaded issueId: $issueId")
        issueDao.isIssueFullyDownloaded(issueId)
    }

    suspend fun getAboSettings() = runOnIo {
        Logger.channel.log("DB -> getAboSettings")
        aboSettingsDao.getAboSettings()
    }

    suspend fun checkIssueReadable(issueId: String) = runOnIo {
        // A missing issue counts as not readable. Unlike isIssueReadable, the deletion mark is
        // ignored: a readable issue that is marked for deletion gives true here.
        issueDao.getIssue(issueId)?.isReadable ?: false
    }

    suspend fun getAddonById(addonId: String, issueId: String) = runOnIo {
        addonDao.getAddonById(addonId, issueId)
    }

    /**
     * A page not found for the id pair reports false, the same result as an incomplete page. The
     * value logged is the value returned.
     */
    suspend fun isPageComplete(pageId: String, issueId: String): Boolean = runOnIo {
        val page = pageDao.getPage(pageId, issueId)
        var result: Boolean = false
        if (page != null)
            result = page.isComplete
        Logger.channel.log("DB -> isPageComplete pageId: $pageId -> isComplete=$result")
        result
    }

    suspend fun getIssueBookmarks(issueId: String) = runOnIo {
        bookmarkDao.updateByGuid(issueId)
    }

    /**
     * The paused flag is written to the loadable items of the group in one DAO call, not to a
     * group row.
     */
    suspend fun pauseContentGroup(contentGroupId: String, paused: Boolean): Unit = runOnIo {
        loadableItemDao.setPausedForGroup(contentGroupId, paused)
    }

    suspend fun getAllBookmarks() = runOnIo {
        bookmarkDao.getAll()
    }

    /**
     * The region selection is cleared first, then every region row is deleted.
     */
    suspend fun removeAllRegionsAndGroups(): Unit = runOnIo {
        Logger.channel.log("DB -> removeAllRegionsAndGroups")
        regionGroupDao.clearSelection()
        regionDao.deleteAll()
    }

    suspend fun getAllContentGroupsWithLoadableItems() = runOnIo {
        Logger.channel.log("download -> DB -> getAllContentGroupsWithLoadableItems ")
        contentGroupWithLoadableItemsDao.loadAll()
    }

    suspend fun removePodcastProgress(itemId: String): Unit = runOnIo {
        podcastProgressDao.queryByIssue(itemId)
    }

    suspend fun getAllDashboardWidgetConfigs() = runOnIo {
        Logger.channel.log("DB -> getAllDashboardWidgetConfigs")
        dashboardWidgetConfigDao.getAll()
    }

    suspend fun resetBookmarkServerId(bookmarkId: String): Unit = runOnIo {
        bookmarkDao.resetServerId(bookmarkId)
    }

    suspend fun getAllNewsItemsFromSections() = runOnIo {
        Logger.channel.log("DB -> getAllNewsItemsFromSections")
        newsItemDao.getAllNewsItemsFromSections()
    }

    suspend fun getAllRegionGroupsWithRegions() = runOnIo {
        Logger.channel.log("DB -> getAllRegionGroupsWithRegions")
        regionGroupWithRegionsDao.getAllRegionGroups()
    }

    suspend fun getApplicationFeatures(): ApplicationFeatures? = runOnIo {
        Logger.channel.log("DB -> getApplicationFeatures")
        applicationFeaturesDao.getApplicationFeatures()
    }

    suspend fun getApplicationSettings(): ApplicationSettings? = runOnIo {
        applicationSettingsDao.getApplicationSettings()
    }

    /**
     * Stores the url with the caller's timestamp through the SaveCacheObject action.
     */
    suspend fun saveCacheObject(url: String, timestamp: Long) = runOnIo {
        SaveCacheObject(url, timestamp, this)()
    }

    suspend fun getBezugsArtByIssueId(issueId: String) = runOnIo {
        GetBezugsArtByIssueId(issueId, this)()
    }

    /**
     * The whole bundle is passed to the action, which decides how the group and its items are
     * stored.
     */
    suspend fun saveContentGroup(contentGroup: ContentGroupBundle): Unit = runOnIo {
        SaveContentGroup(contentGroup, this)()
    }

    suspend fun getBlockListForPage(pageId: String, issueId: String) = runOnIo {
        blockDao.getBlockList(pageId, issueId)
    }

    suspend fun insertOrUpdateDevice(device: Device): Unit = runOnIo {
        deviceDao.upsert(device)
    }

    suspend fun getCacheObjectFromUrl(url: String): CacheObject? = runOnIo {
        // The `also` only logs the lookup result, null included, and returns it unchanged.
        cacheObjectDao.getRegion(url).also { Logger.channel.log("DB -> Cache -> getCacheObjectFromUrl $url, cacheObject=$it") }
    }

    suspend fun saveIssueFromIssueXml(issue: Issue): Unit = runOnIo {
        // The issue row and each sub-issue with its pages, sections, news items and article tiles
        // are written inside one transaction.
        SaveIssueFromIssueXml(issue, this)()
    }

    suspend fun getClientUpdateInfo(): ClientUpdateInfo? = runOnIo {
        ktxClientUpdateInfoDao.getLatest()
    }

    suspend fun getAllIssues() = runOnIo {
        issueDao.getAllIssues()
    }

    suspend fun getCountOfNewsItems(issueId: String) = runOnIo {
        CountNewsItemsAction(issueId, this)()
    }

    suspend fun updatePage(page: Page): Unit = runOnIo {
        // The page row with its news items (bookmark flags set from the issue's bookmarks), blocks
        // and their add-ons.
        database.withTransaction {
            // `this` here is still the repository, because neither the IO block nor the
            // transaction block has a receiver. The action therefore gets the repository, not a
            // transaction object.
            PageSaveAction(this, page)()
        }
    }

    suspend fun getCountOfPagesInSubIssue(subIssueId: String, issueId: String) = runOnIo {
        Logger.channel.log("DB -> getCountOfPagesInSubIssue")
        pageDao.getPageCount(subIssueId, issueId)
    }

    suspend fun getDashboardWidgetConfig(key: String) = runOnIo {
        GetDashboardWidgetConfigAction(key, this)()
    }

    suspend fun getDevice(): Device? = runOnIo {
        deviceDao.getDevice()
    }

    suspend fun updateSection(section: Section): Unit = runOnIo {
        // The section row with its news items (bookmark flags set from the issue's bookmarks) and
        // their add-ons.
        database.withTransaction {
            // As in updatePage, `this` is the repository, and everything the action writes shares
            // this one transaction.
            SectionPagesSaveAction(this, section)()
        }
    }

    suspend fun getFirstMultishelfRowConfigListId() = runOnIo {
        Logger.channel.log("DB -> getFirstMultishelfRowConfigListId")
        multishelfRowConfigDao.getFirstId()
    }

    /**
     * Returns null when the issue row is missing. Otherwise the sub-issue list is replaced, and
     * each sub-issue gets its pages, with page news items, blocks and add-ons, through
     * loadSubIssueRelations. fetchFullIssue uses a different loader per sub-issue.
     */
    suspend fun getFullIssue(issueId: String) = runOnIo {
        issueDao.getIssue(issueId)?.also { issue ->
            issue.subIssueList = subIssueDao.getSectionsBySubIssueId(issueId)
            issue.subIssueList.forEach { subIssue -> loadSubIssueRelations(subIssue, issueId) }
        }
    }

    suspend fun setRegionSelection(regionId: String): Unit = runOnIo {
        SetRegionSelectionAction(regionId, this)()
    }

    suspend fun getIssueContentType(issueId: String): String = runOnIo {
        Logger.log("DB -> getIssueContentType issueId: $issueId")
        // The first sub-issue's content type stands for the whole issue. With no sub-issues, the
        // result is an empty string rather than null.
        subIssueDao.getSectionsBySubIssueId(issueId).firstOrNull()?.contentType ?: ""
    }

    /**
     * Both conditions must hold. A missing issue, or an issue marked for deletion, gives false
     * even when the isReadable field is true.
     */
    suspend fun isIssueReadable(issueId: String): Boolean = runOnIo {
        issueDao.getIssue(issueId)
            ?.let {
                !it.isMarkedForDeletion && it.isReadable
            } ?: false
    }

    /**
     * A plain accessor, used by fetchFullIssue to look up the issue row.
     */
    fun getIssueDao(): IssueDao {
        return issueDao
    }

    suspend fun updateGroupPriority(groupId: String, priority: Int): Unit = runOnIo {
        UpdateGroupPriorityAction(groupId, priority, this)()
    }

    suspend fun getIssuesMarkedForDeletion() = runOnIo {
        Logger.channel.log("DB -> getIssuesMarkedForDeletion")
        issueDao.getIssuesMarkedForDeletion()
    }

    /**
     * Sets one flag on the issue row. The log text differs from the method name.
     */
    suspend fun updateIssueDownloaded(issueId: String, downloaded: Boolean): Unit = runOnIo {
        Logger.log("DB -> updateIssueDownladedParam issueId: $issueId, downloaded: $downloaded")
        issueDao.updateDownloaded(issueId, downloaded)
    }

    suspend fun getAllIssueIds() = runOnIo {
        issueDao.getAllIssueIds()
    }

    suspend fun updateIssueMarkedForDeletion(issueId: String, markedForDeletion: Boolean): Unit = runOnIo {
        Logger.log("DB -> updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: $markedForDeletion")
        issueDao.updateMarkedForDeletion(issueId, markedForDeletion)
    }

    suspend fun getMultishelfRowConfigByKey(key: String) = runOnIo {
        Logger.log("DB -> getMultishelfRowConfigByKey $key")
        multishelfRowConfigDao.getByKey(key)
    }

    suspend fun updateIssueWidthAndHeight(issueId: String, width: Double, height: Double): Unit = runOnIo {
        Logger.log("DB -> updateIssueWidthAndHeight issueId: $issueId, width: $width, height: $height")
        issueDao.updateWidthAndHeight(issueId, width, height)
    }

    suspend fun getNewsItemsOfIssue(issueId: String) = runOnIo {
        newsItemDao.getNewsItemsOfIssue(issueId)
    }

    suspend fun updateLoadableItem(contentGroupId: String, loadableItemId: String, length: Long): Unit = runOnIo {
        Logger.log("download -> DB -> updateLoadableItem groupId: $contentGroupId, itemId: $loadableItemId, length: $length")
        loadableItemDao.setContentLength(contentGroupId, loadableItemId, length)
    }

    /**
     * All ids are loaded in the order getOldestIssueIds returns them, and the first n are kept in
     * memory. For example, 10 stored ids with n = 3 give the first three. An n of 0 gives an empty
     * list, and a negative n makes `take` throw IllegalArgumentException.
     */
    suspend fun getOldestNIssueIdsForDeletion(nIssueIdsForDeletion: Int) = runOnIo {
        Logger.channel.log("DB -> getOldestNIssueIdsForDeletion()")
        issueDao.getOldestIssueIds().take(nIssueIdsForDeletion)
    }

    /**
     * Updates only the news item's flag. The bookmark table is not changed here.
     */
    suspend fun updateNewsItemIsBookmarked(newsItemId: String, isBookmarked: Boolean): Unit = runOnIo {
        Logger.log("DB -> updateNewsItemIsBookmarked newsItemId: $newsItemId, bookmarked: $isBookmarked")
        newsItemDao.updateIsBookmarked(newsItemId, isBookmarked)
    }

    /**
     * Null when the page is missing. Otherwise the page comes back with its news items, blocks and
     * add-ons attached.
     */
    suspend fun getPageById(pageId: String, issueId: String) = runOnIo {
        pageDao.getPage(pageId, issueId)?.also { page -> loadPageRelations(page, issueId) }
    }

    suspend fun updatePodcastProgress(itemId: String, progress: Int): Unit = runOnIo {
        // A new PodcastProgress is built from the two arguments and upserted, so each call carries
        // the full record for the item.
        podcastProgressDao.upsert(PodcastProgress(itemId, progress))
    }

    /**
     * Builds a lightweight shelf view. Each partial issue gets at most one sub-issue, and that
     * sub-issue gets at most its first page, without any news items or blocks loaded.
     */
    suspend fun getPartialLocalIssuesWithFirstPage() = runOnIo {
        Logger.channel.log("DB -> getPartialLocalIssuesWithFirstPage")
        val issues = issueDao.getPartialLocalIssues()
        // With no issues there is nothing to enrich, so the empty list is returned at once.
        if (issues.isEmpty()) {
            return@runOnIo issues
        }
        // When getSectionsByIssueId returns null, the issue keeps whatever subIssueList it already
        // had.
        issues.forEach { issue ->
            subIssueDao.getSectionsByIssueId(issue.id)?.let { subIssue ->
                issue.subIssueList = listOf(subIssue)
            }
            // The guard keeps the index-0 access below from throwing on an issue that has no
            // sub-issue.
            if (issue.subIssueList.isNotEmpty()) {
                pageDao.getFirstPage(issue.subIssueList[0].id, issue.id)?.let { page ->
                    issue.subIssueList[0].pageList = listOf(page)
                }
            }
        }
        issues
    }

    /**
     * Changes only the stored xml path of the sub-issue identified by the id pair.
     */
    suspend fun updateSubIssueXmlPath(subIssueId: String, issueId: String, xmlPath: String) = runOnIo {
        subIssueDao.updateSection(subIssueId, issueId, xmlPath)
    }

    suspend fun getPlainNewsItemById(newsItemId: String, issueId: String) = runOnIo {
        newsItemDao.getNewsItem(newsItemId, issueId)
    }

    suspend fun getPlainPageById(pageId: String, issueId: String) = runOnIo {
        pageDao.getPage(pageId, issueId)
    }

    suspend fun getPlainSubIssueById(subIssueId: String, issueId: String) = runOnIo {
        subIssueDao.deleteSection(subIssueId, issueId)
    }

    suspend fun getPodcastProgress(issueId: String) = runOnIo {
        podcastProgressDao.deleteByIssue(issueId)?.progress ?: 0
    }

    suspend fun getSection(sectionId: String, issueId: String) = runOnIo {
        sectionDao.querySecond(sectionId, issueId)
    }

    suspend fun getSectionById(sectionId: String, issueId: String) = runOnIo {
        GetSectionById(sectionId, issueId, this)()
    }

    suspend fun getSelectedRegion() = runOnIo {
        Logger.channel.log("DB -> getSelectedRegion")
        regionDao.getSelectedRegion()
    }

    suspend fun getStatsIdByIssueId(issueId: String) = runOnIo {
        GetStatsIdByIssueId(issueId, this)()
    }

    suspend fun getSubIssue(subIssueId: String, issueId: String) = runOnIo {
        subIssueDao.deleteSection(subIssueId, issueId)
    }

    suspend fun hasDownloadedSubIssues(issueId: String) = runOnIo {
        // A null count is treated as 0, and the test is strictly greater than one: a count of 1
        // gives false, a count of 2 gives true.
        val hasDownloaded = (subIssueDao.getSectionCount(issueId) ?: 0) > 1
        Logger.channel.log("DB -> hasDownloadedSubIssues (issueId: $issueId): $hasDownloaded")
        hasDownloaded
    }

    suspend fun hasIssueArticleTiles(issueId: String) = runOnIo {
        HasIssueArticleTiles(issueId, this)()
    }

    suspend fun hasIssueNewsItems(issueId: String) = runOnIo {
        HasIssueNewsItemsAction(issueId, this)()
    }

    /**
     * Same result shape as getFullIssue, with logging added. Null is returned when the row is
     * missing. Each sub-issue is filled through forwardLoadSubIssueRelations, one after another,
     * rather than through loadSubIssueRelations.
     */
    suspend fun fetchFullIssue(id:String):Issue?
    {
        return scopedInvoker {
            Logger.log("DB -> getFullIssueById(): $id")
            val issue = getIssueDao().getIssue(id)
            if (issue == null)
            {
                Logger.log("DB -> getFullIssueById(): $id not found in db ")
                null
            }
            else
            {
                val sectionsBySubIssueId = subIssueDao.getSectionsBySubIssueId(issue.id)
                issue.subIssueList = sectionsBySubIssueId
                // The label returns from the scopedInvoker lambda, not from fetchFullIssue. The
                // issue comes back with its empty sub-issue list set.
                if (sectionsBySubIssueId.isEmpty()) return@scopedInvoker issue
                for(subIssue in sectionsBySubIssueId)
                {
                    forwardLoadSubIssueRelations(subIssue, issue.id)
                }
                issue
            }
        }
    }

    // Runs the block inside a coroutine scope and hands back its result.
    suspend fun <T> scopedInvoker(block: suspend () -> T): T
    {
        // The same dispatcher switch as runOnIo, but public, so callers outside the class can
        // reuse it.
        return withContext(Dispatchers.IO) { block() }
    }

    /** A sub-issue with its pages, sections and article tiles, each with their relations. */
    internal suspend fun forwardLoadSubIssueRelations(subIssue: SubIssue, issueId: String) =
        ResolveSubIssueDependencies(issueId, subIssue, this)()

    /** Saves a page with its news items, blocks and add-ons; news items of [bookmarks] are flagged. */
    internal suspend fun forwardReplacePageBlocks(page: Page, bookmarks: List<Bookmark>?) = SavePage(page, this, bookmarks)()

    /** Saves a section with its news items and add-ons; news items of [bookmarks] are flagged. */
    internal suspend fun forwardReplaceSectionNewsItems(section: Section, bookmarks: List<Bookmark>?) =
        SaveSectionAction(section, this, bookmarks)()

    companion object
}

/** Saves a sub-issue with its pages, sections and article tiles. */
internal suspend fun SubIssue.forwardDeleteSubIssue(repository: LocalDataRepository) = SaveSubIssueAction(this, repository)()

/**
 * Lets code that holds a Page call the internal loader with a repository. The issueId is passed
 * through unchanged.
 */
internal suspend fun Page.forwardLoadPageRelations(repository: LocalDataRepository, issueId: String) =
    repository.loadPageRelations(this, issueId)

/**
 * The Section counterpart of the Page extension above: it fills the section's news items and their
 * add-ons through the repository.
 */
internal suspend fun Section.forwardLoadSectionRelations(repository: LocalDataRepository, issueId: String) =
    repository.loadSectionRelations(this, issueId)
