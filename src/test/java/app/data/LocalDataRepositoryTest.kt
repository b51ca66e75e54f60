/*
 * Checks LocalDataRepository over a Room MpsRoomDb on the Robolectric application. It covers
 * issues saved from parsed XML and read back whole, deletes that reach the whole issue tree, page
 * updates with bookmark flags, region selection, cache entries and content groups. Each test
 * instance opens its own database handle and hands its DAOs and query objects to the repository,
 * and close() releases it after each test. parsedIssue, newsItem and page build the object graph
 * the save methods take, all under issue id "42".
 */
package app.data

import androidx.room.Room
import org.robolectric.RuntimeEnvironment
import app.content.ContentGroupBundle
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.Region
import at.apa.pdfwlclient.data.model.issue.AddOn
import at.apa.pdfwlclient.data.model.issue.Block
import at.apa.pdfwlclient.data.model.issue.Issue
import at.apa.pdfwlclient.data.model.issue.NewsItem
import at.apa.pdfwlclient.data.model.issue.Page
import at.apa.pdfwlclient.data.model.issue.Section
import at.apa.pdfwlclient.data.model.issue.SubIssue
import entity.ContentGroup
import entity.LoadableItem
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import java.time.LocalDate
import java.util.Date

@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class LocalDataRepositoryTest {

    /**
     * This is a named, file-backed database rather than an in-memory one, and db.query below reads
     * its tables directly to count rows the repository API does not expose.
     */
    private val db = Room.databaseBuilder(RuntimeEnvironment.getApplication(), MpsRoomDb::class.java, "db_mps.db").build()

    // Built the way AppModule.provideDatabaseHelper builds it.
    private val repository = with(db) {
        // The arguments follow the LocalDataRepository constructor's order, and every DAO comes
        // from this same db, so the repository and the raw queries in a test see one database.
        LocalDataRepository(
            this, issueDao(), sectionQueries(), articleTilesIssueNameQueries(), regionQueryDao(), addonDao(),
            articleTilesIssueNameLookupDao(), multishelfRowConfigRepository(), deviceDao(), regionDao(), regionSelectionDao(),
            clientUpdateInfoLoader(), podcastDao(), clientUpdateInfoDao(), applicationSettingsDao(), aboSettingsDao(),
            applicationFeaturesDao(), dashboardConfigDao(), multishelfRowConfigDao(), articleTilesIssueDao(), regionLookupDao(),
            cacheLookupDao(), loadableItemDao(), regionGroupWithRegionsDao(), articleTilesGroupRepository(), articleTilesGroupDao()
        )
    }

    @After
    fun close() = db.close()

    /**
     * Builds a news item of issue 42 with one weblink add-on whose id joins item id and owner. The
     * same item under a page and under a section therefore yields two distinct add-ons: n1 gives
     * a-n1-p1 under p1 and a-n1-sec1 under sec1. The apply block sets the issue, owner and
     * section-origin fields on the item and copies issue, item and owner ids onto each add-on.
     */
    private fun newsItem(id: String, ownerId: String, fromSection: Boolean) =
        NewsItem(id, "t", 1, null, "$id.html", null, "text", "Title $id", null, "p1", "1", 100, "Lead $id",
            listOf(AddOn("a-$id-$ownerId", "weblink", null, null, null, false, "http://x/$id", null, false)))
            .apply {
                owningIssueId = "42"; this.ownerId = ownerId; parsedFromSectionXml = fromSection
                addOnList.forEach { it.owningIssueId = "42"; it.newsItemId = id; it.newItemOwnerId = ownerId }
            }

    /**
     * Builds a page of issue 42 in sub-issue s1 whose xml and pdf names derive from its id; for
     * example, p2 gives p2.xml and p2.pdf.
     */
    private fun page(id: String) =
        Page(id, "42", id, "Chapter", "$id.xml", false, false, null, 10, null, 800.0, 1000.0, "$id.pdf", null, "dir", false, null, "s1")

    /** An issue as LoadableItemParser hands it over: one sub-issue, two pages, a section. */
    private fun parsedIssue(): Issue {
        val first = page("p1").apply {
            newsItemList = listOf(newsItem("n1", "p1", false))
            // The block points at news item n1 and carries its own video add-on, which is tied to
            // the block and its page through blockId and blockPageId rather than to a news item.
            blockList = listOf(Block("b1", "p1", "42", "article", "0.1,0.2,0.5,0.2,0.5,0.6,0.1,0.6", true, "n1").apply {
                addOnList = listOf(AddOn("a-b1", "video", null, null, null, false, "http://x/v", null, false)
                    .apply { owningIssueId = "42"; blockId = "b1"; blockPageId = "p1" })
            })
        }
        // The section lists n1 again beside n2, both flagged as parsed from section XML, so n1 is
        // saved twice with different owners.
        val section = Section("sec1", "42", "Politik", "sec1.xml", null, 5, "dir", true, "s1")
            .apply { newsItemList = listOf(newsItem("n1", "sec1", true), newsItem("n2", "sec1", true)) }
        val subIssue = SubIssue("s1", "42", "dir", "Zeitung", null, "", "PDF", 100L, LocalDate.of(2024, 3, 1), null, "dir/issue.xml")
            .apply { pageList = listOf(first, page("p2")); sectionList = listOf(section) }
        // The issue id, readability, save date and info list are set after construction, and the
        // read-back test checks each of them.
        return Issue(100L, listOf(subIssue)).apply {
            id = "42"; isReadable = true; saveDate = Date(1000); issueInfo = listOf("a", "b")
        }
    }

    @Test
    fun anIssueIsSavedAndReadBackWithAllItsParts() = runBlocking {
        repository.saveIssueFromIssueXml(parsedIssue())

        val issue = repository.fetchFullIssue("42")!!
        assertEquals(Date(1000), issue.saveDate)
        assertEquals(listOf("a", "b"), issue.issueInfo)
        val subIssue = issue.subIssueList.single()
        assertEquals(LocalDate.of(2024, 3, 1), subIssue.issueDate)
        assertEquals(listOf("p1", "p2"), subIssue.pageList.map { it.id })
        val first = subIssue.pageList[0]
        assertEquals("Lead n1", first.newsItemList.single().lead)
        assertEquals("http://x/n1", first.newsItemList.single().addOnList.single().url)
        val block = first.blockList.single()
        assertEquals("video", block.addOnList.single().type)
        // The block's comma-separated coordinate string comes back as floats: the first of its
        // eight values is blockTopLeftX and the last is blockBottomRightY.
        assertEquals(0.1f, block.blockTopLeftX)
        assertEquals(0.6f, block.blockBottomRightY)
        assertEquals(listOf("n1", "n2"), subIssue.sectionList.single().newsItemList.map { it.id })
        // Three news item objects were saved (n1 under p1, and n1 and n2 under sec1), yet the
        // expected count is two.
        assertEquals(2, repository.getCountOfNewsItems("42"))
        assertEquals(2, repository.getCountOfPagesInSubIssue("s1", "42"))
        assertEquals("PDF", repository.getIssueContentType("42"))
        assertTrue(repository.isIssueReadable("42"))
    }

    @Test
    fun deletingAnIssueDeletesEverythingUnderItButNotItsBookmarks() = runBlocking {
        repository.saveIssueFromIssueXml(parsedIssue())
        repository.insertBookmark(Bookmark("n1", "Title n1", "Lead n1", issueId = "42"))

        // Only the issue row is deleted, fetched back through the same DAO. The nulls and empty
        // list below expect its sub-issue, pages, news items and add-ons to go with it, while the
        // bookmark, kept apart from the issue tree, is expected to remain.
        repository.getIssueDao().delete(repository.getIssueDao().getIssue("42")!!)

        assertNull(repository.fetchFullIssue("42"))
        assertNull(repository.getPlainSubIssueById("s1", "42"))
        assertNull(repository.getPlainPageById("p1", "42"))
        assertTrue(repository.getNewsItemsOfIssue("42").isEmpty())
        assertNull(repository.getAddonById("a-b1", "42"))
        assertEquals(listOf("n1"), repository.getAllBookmarks().map { it.newsItemId })
    }

    @Test
    fun aPageParsedLaterIsStoredWithItsContentAndItsBookmarkedNewsItemsFlagged() = runBlocking {
        repository.saveIssueFromIssueXml(parsedIssue())
        // The bookmark for n3 is stored before any news item n3 exists; updatePage is then
        // expected to mark n3 as bookmarked when it stores the page's new items, and to leave n4
        // unmarked.
        repository.insertBookmark(Bookmark("n3", "Title n3", "Lead n3", issueId = "42"))

        val page = repository.getPageById("p2", "42")!!
        page.newsItemList = listOf(newsItem("n3", "p2", false), newsItem("n4", "p2", false))
        page.isComplete = true
        repository.updatePage(page)

        val stored = repository.getPageById("p2", "42")!!
        assertTrue(stored.isComplete)
        assertEquals(listOf(true, false), stored.newsItemList.map { it.isBookmarked })
        assertEquals(listOf("n3"), repository.getIssueBookmarks("42").map { it.newsItemId })

        // Removing the bookmark and clearing the item's flag are two separate calls, and both are
        // needed before the bookmark list and the stored news item agree again.
        repository.deleteBookmarkByNewsItemId("n3")
        repository.updateNewsItemIsBookmarked("n3", false)
        assertTrue(repository.getIssueBookmarks("42").isEmpty())
        assertFalse(repository.getPageById("p2", "42")!!.newsItemList[0].isBookmarked)
    }

    @Test
    fun selectingARegionUnselectsTheOthersAndKeepsThemAll() = runBlocking {
        // W starts selected, and T is then chosen; the raw row count of 2 shows the selection
        // change kept both regions rather than dropping the unselected one.
        repository.insertOrUpdateRegionList(listOf(Region("W", "Wien", isSelected = true), Region("T", "Tirol")))

        repository.setRegionSelection("T")

        assertEquals("T", repository.getSelectedRegion()?.shortCut)
        assertEquals(2, db.query("SELECT * FROM Region", null).use { it.count })
        repository.removeAllRegionsAndGroups()
        assertNull(repository.getSelectedRegion())
    }

    @Test
    fun aCacheObjectSavedAgainKeepsTheNewerTimes() = runBlocking {
        repository.saveCacheObject("http://x/img", 1L)
        val first = repository.getCacheObjectFromUrl("http://x/img")!!

        // The pause lets the clock move on, so the second save's lastHeadRequest can be strictly
        // greater than the first; without it, both saves could carry the same time.
        Thread.sleep(5)
        repository.saveCacheObject("http://x/img", 2L)

        val second = repository.getCacheObjectFromUrl("http://x/img")!!
        assertEquals(2L, second.lastModified)
        assertTrue(second.lastHeadRequest > first.lastHeadRequest)
    }

    @Test
    fun contentGroupItemsFollowTheirGroup() = runBlocking {
        // Builds a loadable item of issue 42 whose URL derives from its id; only the id differs
        // between the two items, and each carries the issue info list ["info"].
        fun item(id: String) = LoadableItem(id, "http://x/$id.zip", "42", false, 1, 1, "page", null, null, null, null,
            null, null, false, null, null, null, null, null, listOf("info"))
        repository.saveContentGroup(ContentGroupBundle(ContentGroup("42", null, null, null), listOf(item("i1"), item("i2"))))

        // Pause and priority are set on the group and are expected on every item, while the
        // content length is set on i2 alone, so i1 keeps null.
        repository.pauseContentGroup("42", true)
        repository.updateGroupPriority("42", 7)
        repository.updateLoadableItem("42", "i2", 2048L)

        val items = repository.getAllContentGroupsWithLoadableItems().single().items
        assertEquals(listOf(true, true), items.map { it.isPaused })
        assertEquals(listOf(7, 7), items.map { it.groupPrio })
        assertEquals(listOf(null, 2048L), items.map { it.contentLength })
        assertEquals(listOf("info"), items[0].issueInfo)
        // Deleting the group is expected to remove its items too, which the raw LoadableItem row
        // count of zero confirms.
        repository.deleteContentGroup("42")
        assertTrue(repository.getAllContentGroupsWithLoadableItems().isEmpty())
        assertEquals(0, db.query("SELECT * FROM LoadableItem", null).use { it.count })
    }
}
