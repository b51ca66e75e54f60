/*
 * Runs BookmarkSync against the test server in two rounds. In the first, a local bookmark is
 * uploaded; in the second, a bookmark appended to the server list through
 * DataManager.syncBookmarkList is pulled down. Local bookmarks are cleared first, and the
 * subscriber id includes System.nanoTime, so each run starts from a fresh server list. The device
 * is registered with the data manager and with the sync before startSync runs.
 */
package app.network

import app.data.DataManager
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Bookmarks synced with the stand-in's bookmark list, which another device changes meanwhile. */
@RunWith(RobolectricTestRunner::class)
class BookmarkSyncTest {

    @Test
    fun localBookmarksGoUpAndTheOtherDevicesComeDown() = runBlocking {
        TestDevice.setUp()
        val component = APAWlApp.appComponent(RuntimeEnvironment.getApplication())
        val sync = component.get(BookmarkSync::class.java)
        val dataManager = component.get(DataManager::class.java)
        val prefs = component.get(AppPreferences::class.java)
        val repository = dataManager.localDataRepository
        // Removing every stored bookmark first leaves the sync with only the one bookmark inserted
        // below.
        repository.getAllBookmarks().forEach { repository.deleteBookmarkByNewsItemId(it.newsItemId) }
        dataManager.registerDevice()
        prefs.aboNumber = "bookmarks-${System.nanoTime()}@example.com"
        sync.registerDevice(prefs.aboNumber) {}
        repository.insertBookmark(Bookmark("1002001", "Neues Hallenbad eröffnet", "Das Bad hat 25-Meter-Becken", "1002", issueDate = "2025-03-04"))

        sync.startSync()
        val listId = prefs.bookmarksListId
        // the list as the server has it now
        val serverItems = (dataManager.registerBookmarkDevice(prefs.aboNumber) as RemoteResult.Success).data.bookmarkItems.orEmpty()
        assertEquals(listOf(1002001), serverItems.map { it.newsItemId })

        // another device of the same subscriber adds a bookmark later (the server's offset form, +0100)
        val later = ZonedDateTime.now().plusSeconds(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
        // The uploaded items are kept and one item for news item 1001001 of issue 1001 is
        // appended, so the second sync must keep one bookmark and add the other.
        dataManager.syncBookmarkList(BookmarkList(listId, later, bookmarkItems = serverItems + BookmarkItem(null, "2025-03-03", 1001, newsItemId = 1001001)))
        sync.startSync()

        val local = repository.getAllBookmarks()
        assertEquals(setOf("1002001", "1001001"), local.map { it.newsItemId }.toSet())
        // Both bookmarks, the uploaded and the downloaded one, must carry a server id after the
        // second round.
        assertTrue(local.all { it.serverId != null })
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }
}
