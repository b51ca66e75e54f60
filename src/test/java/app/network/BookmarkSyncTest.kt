package app.network

import app.download.AppGraph
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.data.model.api.BookmarkItem
import at.apa.pdfwlclient.data.model.api.BookmarkList
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter

/** Bookmarks synced with the stand-in's bookmark list, which another device changes meanwhile. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BookmarkSyncTest {

    private val graph = AppGraph(RuntimeEnvironment.getApplication())

    @After
    fun close() = graph.close()

    @Test
    fun localBookmarksGoUpAndTheOtherDevicesComeDown() = runBlocking {
        val sync = graph.bookmarkSync
        graph.dataManager.registerDevice()
        graph.prefs.aboNumber = "anna@example.com"
        sync.registerDevice(graph.prefs.aboNumber) {}
        graph.repository.insertBookmark(Bookmark("1002001", "Neues Hallenbad eröffnet", "Das Bad hat 25-Meter-Becken", "1002", issueDate = "2025-03-04"))

        sync.startSync()
        val listId = graph.prefs.bookmarksListId
        // the list as the server has it now
        val serverItems = (graph.dataManager.registerBookmarkDevice("anna@example.com") as RemoteResult.Success).data.bookmarkItems.orEmpty()
        assertEquals(listOf(1002001), serverItems.map { it.newsItemId })

        // another device of the same subscriber adds a bookmark later
        val later = ZonedDateTime.now().plusSeconds(5).format(DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss.SSSZ"))
        graph.dataManager.syncBookmarkList(BookmarkList(listId, later, bookmarkItems = serverItems + BookmarkItem(null, "2025-03-03", 1001, newsItemId = 1001001)))
        sync.startSync()

        val local = graph.repository.getAllBookmarks()
        assertEquals(setOf("1002001", "1001001"), local.map { it.newsItemId }.toSet())
        assertTrue(local.all { it.serverId != null })
    }
}
