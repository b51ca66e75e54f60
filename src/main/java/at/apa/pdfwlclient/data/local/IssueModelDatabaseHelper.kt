/*
 * Reads and writes the issue tree of issues, subissues, pages, sections, news items, blocks and
 * add-ons through one DAO per entity, on top of MpsRoomDb. Read methods either return one row as
 * stored ("plain") or build the tree from the top, attaching child lists to parents by assigning
 * list properties after separate queries. Many reads are wrapped in an emitter callback that first
 * returns if the emitter is disposed, then calls onSuccess or onError exactly once. Saves enter
 * through a public method that opens a runInTransaction block and walk down the parent's child
 * lists, inserting each level.
 */
package at.apa.pdfwlclient.data.local

import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import bookmarks.BookmarkDao
import dao.AddOnDao
import dao.BlockDao
import dao.IssueDao
import dao.NewsItemDao
import dao.PageDao
import dao.SectionDao
import dao.SubIssueDao
import gd.a_2
import q8.u_2

/**
 * mpsRoomDb is used only to open transactions, and bookmarkDao is only read, while saving pages
 * and sections, to carry bookmark flags onto news items.
 */
class IssueModelDatabaseHelper constructor(
    private val mpsRoomDb: MpsRoomDb,
    private val issueDao: IssueDao,
    private val subIssueDao: SubIssueDao,
    private val pageDao: PageDao,
    private val newsItemDao: NewsItemDao,
    private val sectionDao: SectionDao,
    private val blockDao: BlockDao,
    private val addOnDao: AddOnDao,
    private val bookmarkDao: BookmarkDao) {

    // return Single<List<Issue>>
    fun getPartialLocalIssuesWithFirstPage(): u_2<List<Issue>> {
        a_2.a.p("DB getPartialLocalIssuesWithFirstPageObservable() sync")
        // Builds a light list of issues for overviews: each issue gets at most its first subissue,
        // and that subissue gets at most its first page, with no news items or blocks resolved.
        return u_2.e<List<Issue>> { emitter ->

            if (emitter.isDisposed) return@e

            val issueList = issueDao.getLocalIssues()

            // An empty result is emitted at once, so no per-issue lookups run.
            if (issueList.isEmpty()) {
                emitter.onSuccess(issueList)
                return@e
            }

            // fill each issue's subissue list
            if (issueList.isNotEmpty()) {
                for (issue in issueList) {
                    // The issue's subIssueList is replaced only when a first subissue exists;
                    // otherwise it keeps whatever getLocalIssues() loaded.
                    var subIsssue = subIssueDao.getFirstSubIssue(issue.id)
                    if (subIsssue != null) {
                        issue.subIssueList = listOf(subIsssue)
                    }
                    // fill the first subissue with its first page
                    if (issue.subIssueList.isNotEmpty()) {
                        // Both the subissue id and the issue id are passed, so the page lookup is
                        // scoped to this issue.
                        var onePage = pageDao.getFirstPageOfSubIssue(issue.subIssueList[0].id, issue.id)
                        if (onePage != null) {
                            issue.subIssueList[0].pageList = listOf(onePage)
                        }
                    }

                }
            }

            emitter.onSuccess(issueList)
        }
    }

    /*
    Returns the ids of up to the given number of oldest issues.
     */
    // return: Single<List<String>>
    fun getOldestIssueIdsForDeletion(count: Int): u_2<List<String>> {
        a_2.a.p("DB getOldestNIssueIdsForDeletion() sync")
        return u_2.e<List<String>> { emitter ->
            if (emitter.isDisposed) return@e

            val issueList = issueDao.getIssuesOldestFirst()
            val issueIdList = buildList<String> { for (issue in issueList) { add(issue.id) } }
            // Takes the first min(size, count) ids in oldest-first order, e.g. 5 issues and count
            // 3 give the 3 oldest ids, while count 10 gives all 5; a negative count makes subList
            // throw.
            val oldestIssueIds = issueIdList.subList(0, if (issueIdList.size < count) issueIdList.size else count)
            a_2.a.p("DB getOldestNIssueIdsForDeletion() result: " + oldestIssueIds.size + " issues")
            emitter.onSuccess(oldestIssueIds)
        }
    }

    /*
    Returns the ids of all issues marked for deletion.
     */
    // return: Single<List<String>>
    fun getIssueIdsMarkedForDeletion(): u_2<List<String>> {
        a_2.a.p("DB getIssuesMarkedForDeletion")
        return u_2.e<List<String>> { emitter ->

            if (emitter.isDisposed) return@e

            // Only ids are emitted, so callers can delete or re-check each issue by id without
            // holding the issue objects.
            val issues = issueDao.getIssuesMarkedForDeletion()
            val issueIds = buildList<String> {for (issue in issues) {add(issue.id)}}
            emitter.onSuccess(issueIds)
        }
    }

    fun isIssueReadable(issueId: String?): Boolean {
        a_2.a.p("DB isIssueReadable issueId: $issueId")
        // A null id skips the query, and both a null id and an unknown issue give false.
        val issue = if (issueId == null) null else issueDao.getIssueById(issueId)
        return (issue?.isReadable ?: false)
    }

    fun isIssueReadableNotMarked(issueId: String?): Boolean {
        val issue = if (issueId == null) null else issueDao.getIssueById(issueId)
        // True only if the issue exists, is readable and is not marked for deletion, e.g. a
        // readable issue marked for deletion gives false.
        return (issue != null && !issue.isMarkedForDeletion && issue.isReadable)
    }

    /**
     * Returns the content type of the first subIssue of the issue, or an empty string.
     */
    fun getIssueContentType(issueId: String): String {
        a_2.a.p("DB getIssueContentType issueId: $issueId")
        val subIssues = subIssueDao.getSubIssuesOfIssue(issueId)
        // The first entry in DAO order is used, and a null contentType on it also falls back to
        // the empty string.
        return if (subIssues.isEmpty()) "" else subIssues.get(0).contentType ?: ""
    }

    /**
     * Returns the value of the bezugsArt element of the specified issue, if stored in the database.
     */
    fun getBezugsArtByIssueId(issueId: String): String? {
        a_2.a.p("DB getBezugsArtByIssueId issueId: $issueId")
        return issueDao.getIssueById(issueId)?.bezugsArt
    }

    /**
     * Returns the value of the statsId element of the specified issue, if stored in the database.
     */
    fun getStatsIdByIssueId(issueId: String): String? {
        a_2.a.p("DB getStatsIdByIssueId issueId: $issueId")
        return issueDao.getIssueById(issueId)?.statsId
    }

    // return: Single<Issue>
    fun getIssueWithKeysById(issueId: String): u_2<Issue> {
        a_2.a.p("DB getIssueModelOnlyWithKeys sync")
        return u_2.e { emitter ->
            if (emitter.isDisposed) return@e
            // Only the issue row is emitted, with child lists left as the DAO returned them; a
            // missing issue ends in onError instead of a null value.
            val issue = issueDao.getIssueById(issueId)
            if (issue != null) {
                emitter.onSuccess(issue)
            } else {
                emitter.onError(NoIssueInDatabaseException("Issue not found in db"))
            }
        }
    }

    /*
     * Note: ignores the enclosing subissue.
     */
    fun getPageById2(pageId: String, issueId: String): Page? {
        a_2.a.p("DB getPageById(pageId: $pageId, issueId: $issueId) sync")
        // The page's news items, blocks and their add-ons are attached before returning; a missing
        // page returns null without further queries.
        val page = pageDao.getPageById(pageId, issueId)
        if (page != null) {
            resolvePageDependencies(page, issueId)
        }

        return page
    }

    fun getAllNewsItemsFromSections(): u_2<List<NewsItem>> {
        a_2.a.p("DB getAllNewsItemsFromSections")
        return u_2.e { emitter ->

            if (emitter.isDisposed) {
                return@e
            }

            // An empty list is still emitted through onSuccess, never as an error, so callers must
            // check for emptiness themselves.
            val newsItemList = newsItemDao.getAllNewsItemsFromSections()

            if (newsItemList.isEmpty()) {
                a_2.a.p("DB getAllNewsItems() onQueryResult EMPTY")
            } else {
                a_2.a.p("DB getAllNewsItems() onQueryResult OK, remove duplicates...")
            }

            emitter.onSuccess(newsItemList) // might be just EMPTY
        }
    }

    fun getNewsItemsFromSectionsOfIssue(issueId: String): u_2<List<NewsItem>> {
        a_2.a.p("DB getNewsItemsFromSectionsOfIssue issueId=$issueId")
        return u_2.e<List<NewsItem>> { emitter ->

            if (emitter.isDisposed) {
                return@e
            }

            // Same behaviour as getAllNewsItemsFromSections, limited by the DAO query to sections
            // of one issue; both log lines here carry the all-items name.
            val newsItemList = newsItemDao.getNewsItemsFromSectionsOfIssue(issueId)

            if (newsItemList.isEmpty()) {
                a_2.a.p("DB getAllNewsItems() onQueryResult EMPTY")
            } else {
                a_2.a.p("DB getAllNewsItems() onQueryResult OK, remove duplicates...")
            }

            emitter.onSuccess(newsItemList) // might be just EMPTY
        }
    }

    /**
     * Returns a NewsItem by its id. Emits a NoNewsItemInDatabaseException if it is not in the database.
     * Note: addOns are not resolved.
     *
     * @param newsItemId
     * @param issueId
     */
    fun getNewsItemById(newsItemId: String, issueId: String): u_2<NewsItem> {
        a_2.a.p("DB getNewsItemsById issueId=$issueId")
        return u_2.e<NewsItem> { emitter ->

            if (emitter.isDisposed) {
                return@e
            }

            val newsItem = newsItemDao.getNewsItemById(newsItemId, issueId)

            if (newsItem == null) {
                // A missing row ends in onError with NoNewsItemInDatabaseException, unlike
                // getPlainNewsItemById, which returns null for the same case.
                emitter.onError(NoNewsItemInDatabaseException("NewsItem not found in db"))
            } else {
                emitter.onSuccess(newsItem)
            }
        }
    }

    /**
     * Declared inner, so each instance is tied to a helper instance; it is only created from
     * inside this class.
     */
    inner class NoNewsItemInDatabaseException(message: String) : Exception(message)

    // returns Single<Issue>
    fun getFullIssueById(issueId: String): u_2<Issue> {
        a_2.a.p("DB getFullIssueByIdObserverable(): $issueId")
        return u_2.e({ emitter ->
            if (emitter.isDisposed) return@e
            val issue = issueDao.getIssueById(issueId)
            if (issue == null) {
                emitter.onError(NoIssueInDatabaseException("Issue not found in db"))
            } else {
                    // Every subissue is fully resolved through resolveSubIssueDependencies, which
                    // loads pages with news items, blocks and add-ons, and sections with their
                    // news items but without add-ons for those section news items.
                    val subIssueList = subIssueDao.getSubIssuesOfIssue(issue.id)
                    issue.subIssueList = subIssueList
                    if (subIssueList.isNotEmpty()) {
                        for (subIssue in subIssueList) {
                            resolveSubIssueDependencies(subIssue, issue.id)
                        }
                    }
                emitter.onSuccess(issue)
            }
        })
    }

    /**
     * Attaches news items and blocks to a page, each with its add-ons; the queries use the page's
     * own owning issue id, and the issueId argument is only logged, so that id must already be set
     * on the page.
     */
    private fun resolvePageDependencies(onePage: Page, issueId: String) {
        a_2.a.p("DB resolvePageDependencies issueId=$issueId")

        // NEWSITEMS and ADDONS
        val newsItems = newsItemDao.getNewsItemsOfPage(onePage.id, onePage.getOwningIssueId())

        // News item add-ons are looked up by item id, owning issue id and ownerId, while block
        // add-ons below use the block's pageId as the third key.
        for (newsItem in newsItems) {
            val addOns = addOnDao.getAddOnsOfNewsItem(newsItem.id, newsItem.getOwningIssueId(), newsItem.ownerId)
            newsItem.addOnList = addOns
        }
        onePage.newsItemList = newsItems

        // BLOCKS and ADDONs
        val blocks = blockDao.getBlocksOfPage(onePage.id, onePage.getOwningIssueId())
        for (block in blocks) {
            val addOns = addOnDao.getAddOnsOfBlock(block.id, block.getOwningIssueId(), block.pageId)
            block.addOnList = addOns
        }
        onePage.blockList = blocks
    }

    fun getSectionById(sectionId: String?, issueId: String): Section? {
        a_2.a.p("DB getSectionByIdSync(sectionId: $sectionId, issueId: $issueId) sync")
        var section: Section? = null
        // A null sectionId skips the query entirely and returns null.
        if (sectionId != null) {
            section = sectionDao.getSectionById(sectionId, issueId)
        }

        if (section != null) {
            resolveSectionDependencies(section, issueId)
        }
        return section
    }

    /**
     * Only the section's news items are loaded; their add-ons stay unresolved.
     */
    private fun resolveSectionDependencies(oneSection: Section, issueId: String) {
        a_2.a.p("DB resolveSectionDependencies issueId=$issueId")
        oneSection.newsItemList = newsItemDao.getNewsItemsOfSection(oneSection.id, oneSection.getOwningIssueId())
    }

    /*
     * Note: ignores the enclosing subissue.
     */
    fun getPlainPageById(pageId: String, issueId: String): Page? {
        a_2.a.p("DB getPlainPageByIdSync(pageId: $pageId, issueId: $issueId) sync")
        // Returns the stored row with no news items or blocks attached, unlike getPageById2.
        return pageDao.getPageById(pageId, issueId)
    }

    fun saveIssueFromXml(issue: Issue) {
        a_2.a.p("DB saveIssueFromIssueXmlSync " + issue.id)
        // The issue and its whole subtree are inserted inside one runInTransaction call, so the
        // writes belong to a single transaction.
        mpsRoomDb.runInTransaction { saveIssueInTransaction(issue) }
    }

    fun savePage(page: Page) {
        mpsRoomDb.runInTransaction {
            savePageInTransaction(page)
        }
    }

    fun saveSubIssue(subIssue: SubIssue) {
        // Only the subissue row is inserted here; its pages and sections are written only when the
        // subissue is saved as part of saveIssueFromXml.
        mpsRoomDb.runInTransaction { saveSubIssueInTransaction(subIssue) }
    }

    fun updateIssueDownloaded(issueId: String, downloaded: Boolean) {
        a_2.a.p("DB updateIssueDownladedParam issueId: $issueId, downloaded: $downloaded")
        issueDao.updateDownloaded(issueId, downloaded)
    }

    fun getCountOfDownloadedIssues(): u_2<Long> {
        a_2.a.p("DB getCountOfDownloadedIssues async")
        return u_2.e { emitter ->

            if (emitter.isDisposed) return@e

            // The count is the size of every row getAllIssues() returns.
            val issueList = issueDao.getAllIssues()
            emitter.onSuccess(issueList.size.toLong())
        }
    }

    fun getCountOfNewsItemsOfIssue(issueId: String): u_2<Int> {
        a_2.a.p("DB getCountOfNewsItemsOfIssue ($issueId) async")
        return u_2.e<Int> { emitter ->

            if (emitter.isDisposed) return@e

            emitter.onSuccess(newsItemDao.getCountOfNewsItems(issueId))
        }
    }

    fun getCountOfPagesInSubIssue(subIssueId: String, issueId: String): Int {
        a_2.a.p("DB getCountOfPagesInSubissue sync")
        // The whole page list is loaded just to take its size.
        return pageDao.getPagesOfSubIssue(subIssueId, issueId).size
    }

    fun updateIssueMarkedForDeletion(issueId: String, markedForDeletion: Boolean) {
        a_2.a.p("DB updateIssueMarkedForDeletion issueId: $issueId, markedForDeletion: $markedForDeletion")
        issueDao.updateMarkedForDeletion(issueId, markedForDeletion)
    }

    fun saveSection(section: Section) {
        mpsRoomDb.runInTransaction { saveSectionInTransaction(section) }
    }

    fun isPageComplete(pageId: String): Boolean {
        val onePage = pageDao.getPageByPageId(pageId)
        // A pageId with no stored page counts as incomplete.
        val isComplete = onePage?.isComplete ?: false

        a_2.a.p("DB isPageComplete pageId: $pageId -> isComplete=$isComplete")
        return isComplete
    }

    fun hasDownloadedSubIssues(issueId: String): Boolean {
        val subIssueCount = subIssueDao.getCountOfSubIssues(issueId)

        // True only for more than one subissue, e.g. a count of 1 gives false and 2 gives true.
        val has = subIssueCount > 1
        a_2.a.p("DB hasDownloadedSubIssues (issueId: $issueId): $has")
        return has
    }

    fun isIssueFullyDownloaded(issueId: String): Boolean {
        a_2.a.p("DB isIssueFullyDownloaded issueId: $issueId")
        val issue = issueDao.getIssueById(issueId)
        // A missing issue counts as not fully downloaded.
        return (issue?.isFullyDownloaded ?: false)
    }

    fun hasIssueNewsItems(issueId: String): Boolean {
        a_2.a.p("DB hasIssueNewsItems issueId: $issueId")
        val newsItems = newsItemDao.getNewsItemsOfIssue(issueId)
        if (newsItems.isNotEmpty()) {
            return true
        }
        return false
    }

    fun getSubIssueById(subIssueId: String, issueId: String): SubIssue? {
        a_2.a.p("DB getSubIssueByIdSync(subIssueId: $subIssueId, issueId: $issueId) sync")
        // Unlike getPlainSubIssueById, the subissue comes back with pages and sections resolved.
        val subIssue = subIssueDao.getSubIssueById(subIssueId, issueId)
        if (subIssue != null) {
            resolveSubIssueDependencies(subIssue, issueId)
        }
        return subIssue
    }

    fun getPlainNewsItemById(newsItemId: String, issueId: String): NewsItem? {
        a_2.a.p("DB getPlainNewsItemByIdSync(newsItemId: $newsItemId, issueId: $issueId) sync")
        val newsItem = newsItemDao.getNewsItemById(newsItemId, issueId)
        return newsItem
    }

    fun getPlainSubIssueById(subIssueId: String, issueId: String): SubIssue? {
        a_2.a.p("DB getPlainSubIssueByIdSync(subIssueId: $subIssueId, issueId: $issueId) sync")
        return subIssueDao.getSubIssueById(subIssueId, issueId)
    }

    fun getListOfIssueIds(): List<String> {
        a_2.a.p("DB getListOfIssueIds")

        val issueList = issueDao.getAllIssues()
        return buildList<String> {for (issue in issueList) {add(issue.id)}}
    }

    fun updateIssueWidthAndHeight(issueId: String, width: Double, height: Double) {
        a_2.a.p("DB updateIssueWidthAndHeight issueId: $issueId, width: $width, height: $height")
        issueDao.updateHeightAndWidth(issueId, height, width)
    }

    fun getPartialIssueById(issueId: String): u_2<Issue> {
        a_2.a.p("DB getPartialIssueByIdObserverable(): $issueId")
        return u_2.e<Issue> { emitter ->
            if (emitter.isDisposed) return@e

            val issue = issueDao.getIssueById(issueId)
            if (issue == null) {
                emitter.onError(NoIssueInDatabaseException("Issue not found in db"))
            } else {
                // Builds the full tree like getFullIssueById, but every query uses the child's own
                // getOwningIssueId() and no back-links are written onto pages or sections.
                val subIssueList = subIssueDao.getSubIssuesOfIssue(issue.id)
                issue.subIssueList = subIssueList

                for (subIssue in subIssueList) {
                    val pageList = pageDao.getPagesOfSubIssue(subIssue.id, subIssue.getOwningIssueId())
                    subIssue.pageList = pageList

                    for (page in pageList) {
                        val newsItemList = newsItemDao.getNewsItemsOfPage(page.id, page.getOwningIssueId())
                        page.newsItemList = newsItemList

                        val blockList = blockDao.getBlocksOfPage(page.id, page.getOwningIssueId())
                        page.blockList = blockList

                        // Block add-ons are keyed by the block's pageId, while news item add-ons
                        // below use the item's ownerId.
                        for (block in blockList) {
                            block.addOnList = addOnDao.getAddOnsOfBlock(block.id, block.getOwningIssueId(), block.pageId)
                        }

                        for (newsItem in newsItemList) {
                            val addOnList = addOnDao.getAddOnsOfNewsItem(newsItem.id, newsItem.getOwningIssueId(), newsItem.ownerId)
                            newsItem.addOnList = addOnList
                        }
                    }// pages

                    val sectionList = sectionDao.getSectionsOfSubIssue(subIssue.id, subIssue.getOwningIssueId())
                    subIssue.sectionList = sectionList
                    // Unlike resolveSectionDependencies, section news items here also get their
                    // add-ons.
                    for (section in sectionList) {
                        val newsItemList = newsItemDao.getNewsItemsOfSection(section.id, section.getOwningIssueId())
                        section.newsItemList = newsItemList
                        for (newsItem in newsItemList) {
                            val addOnList = addOnDao.getAddOnsOfNewsItem(newsItem.id, newsItem.getOwningIssueId(), newsItem.ownerId)
                            newsItem.addOnList = addOnList
                        }
                    } // sections

                    a_2.a.p("DB getFullIssueByIdObserverable() 4 subissue : " + subIssue.id)
                }

                emitter.onSuccess(issue)
            } // else
        }
    }

    /**
     * Pages and sections are loaded with the given issueId, then each child gets subIssueId and
     * owningIssueId from this subissue before its own dependencies are resolved.
     */
    private fun resolveSubIssueDependencies(oneSubIssue: SubIssue, issueId: String) {
        a_2.a.p("DB resolveSubIssueDependencies issueId=$issueId")
        // --------------- pages
        var pages = pageDao.getPagesOfSubIssue(oneSubIssue.id, issueId)
        oneSubIssue.pageList = pages

        // owningIssueId must be set before resolvePageDependencies runs, because that method
        // queries news items and blocks with page.getOwningIssueId().
        for (page in pages) {
            page.subIssueId = oneSubIssue.id
            page.owningIssueId = oneSubIssue.getOwningIssueId()
            resolvePageDependencies(page, issueId)
        }

        // --------------- sections
        val sections = sectionDao.getSectionsOfSubIssue(oneSubIssue.id, issueId)
        oneSubIssue.sectionList = sections

        // Sections get the same back-links; resolveSectionDependencies also relies on
        // getOwningIssueId() for its query.
        for (section in sections) {
            section.subIssueId = oneSubIssue.id
            section.owningIssueId = oneSubIssue.getOwningIssueId()
            resolveSectionDependencies(section, issueId)
        }
    }

    // ADDONS --------------------------------------------------------------------------------------

    /**
     * Finds an AddOn with matching id in the local database.
     *
     * @param addOnId: The addOnId.
     * @param issueId: The issueId.
     */
    fun getAddOnById(addOnId: String, issueId: String): u_2<AddOn> {
        a_2.a.p("DB getAddOnByIdObserverable(addOnId: $addOnId, issueId: $issueId)")
        return u_2.e<AddOn> { emitter ->

            if (emitter.isDisposed) {
                return@e
            }

            val addOn = addOnDao.getAddOnById(addOnId, issueId)

            // A missing add-on ends in onError with NoAddOnInDatabaseException rather than an
            // empty result.
            if (addOn == null) {
                emitter.onError(NoAddOnInDatabaseException("AddOn not found in db"))
            } else {
                emitter.onSuccess(addOn)
            }
        }
    }

    /**
     * Unlike NoNewsItemInDatabaseException, this and NoIssueInDatabaseException are nested, not
     * inner, so they can be created without a helper instance.
     */
    class NoAddOnInDatabaseException(message: String) : Exception(message)

    class NoIssueInDatabaseException(message: String) : Exception(message)

    // PRIVATE HELPERS -----------------------------------------------------------------------------

    private fun saveIssueInTransaction(issue: Issue) {
        /**
         * The issue row is written first, then each subissue together with its pages and sections,
         * all within the caller's transaction.
         */
        issueDao.insert(issue)
        val subIssueList = issue.subIssueList
        for (subIssue in subIssueList) {
            saveSubIssueSync(subIssue)
        }
    }

    private fun saveSubIssueInTransaction(subIssue: SubIssue) {
        subIssueDao.insert(subIssue)
    }

    private fun savePageInTransaction(page: Page) {
        savePageSync(page)
    }

    private fun saveSectionInTransaction(section: Section) {
        saveSectionSync(section)
    }

    private fun saveSubIssueSync(subIssue: SubIssue) {
        a_2.a.p("DB saveSubIssueSync: " + subIssue.id)
        // Pages are saved before sections; each of them also writes its own news items and
        // add-ons.
        subIssueDao.insert(subIssue)
        val pages = subIssue.pageList
        for (page in pages) {
            savePageSync(page)
        }

        val sections = subIssue.sectionList
        for (section in sections) {
            saveSectionSync(section)
        }
    }

    private fun savePageSync(page: Page) {
        a_2.a.p("DB savePageSync: " + page.id)
        pageDao.insert(page)

        // Bookmarks are read once per page and checked against every news item before insert, so a
        // bookmarked item keeps its flag when the page is written again.
        val bookmarks = bookmarkDao.getAllBookmarks()
        val newsItems = page.newsItemList

        for (newsItem in newsItems) {
            if (bookmarks.isNotEmpty()) {
                if (containsBookmarkForNewsItem(bookmarks, newsItem.id)) {
                    // The flag is only ever set to true here, e.g. with a bookmark for "n1" and
                    // items "n1" and "n2", only "n1" is changed and "n2" keeps its incoming value.
                    newsItem.setBookmarked(true)
                }
            }

            newsItemDao.insert(newsItem)
            // Add-ons follow each news item so they are stored together with the item they belong
            // to.
            addOnDao.insertAll(newsItem.addOnList)
        }

        val blocks = page.blockList
        for (block in blocks) {
            // Blocks carry no bookmark check; each block row is followed by its add-ons.
            blockDao.insert(block)
            addOnDao.insertAll(block.addOnList)
        }
    }

    private fun saveSectionSync(section: Section) {
        a_2.a.p("DB saveSectionSync: " + section.id)
        sectionDao.insert(section)

        // Sections repeat the page logic for news items but write no blocks.
        val bookmarks = bookmarkDao.getAllBookmarks()
        val newsItems = section.newsItemList

        for (newsItem in newsItems) {
            if (bookmarks.isNotEmpty()) {
                if (containsBookmarkForNewsItem(bookmarks, newsItem.id)) {
                    newsItem.setBookmarked(true)
                }
            }

            newsItemDao.insert(newsItem)
            addOnDao.insertAll(newsItem.addOnList)
        }
    }

    /**
     * Linear scan that stops at the first bookmark whose news item id matches; an empty list gives
     * false without looping.
     */
    private fun containsBookmarkForNewsItem(bookmarks: List<Bookmark>, newsItemId: String): Boolean {
        if (bookmarks.isEmpty()) return false

        for (bookmark in bookmarks) {
            if (bookmark.getNewsItemId() == newsItemId)
                return true
        }
        return false
    }
}
