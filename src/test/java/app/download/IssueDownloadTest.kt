package app.download

import app.events.IssueEvent
import app.events.IssueEventBus
import at.apa.pdfwlclient.data.remote.RemoteResult
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File
import java.util.Collections

/** An issue downloaded through the issue loader from the backend stand-in. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class IssueDownloadTest {

    private val graph = AppGraph(RuntimeEnvironment.getApplication())

    @After
    fun close() = graph.close()

    @Test
    fun anIssueIsFetchedUnzippedParsedStoredAndReadable() = runBlocking {
        val events = Collections.synchronizedList(mutableListOf<IssueEvent>())
        val collector = CoroutineScope(Dispatchers.IO).launch { IssueEventBus.events.collect { events += it } }
        graph.issueLoader.start() // as the application starts it
        delay(1000)
        graph.dataManager.registerDevice()
        val details = (graph.dataManager.getIssueDetails("1002", graph.loginHelper) as RemoteResult.Success).data

        graph.issueLoader.requestGroupLoad(graph.dataManager.createDownloadGroup(details, false))
        graph.waitFor { events.any { it is IssueEvent.FullyDownloaded } }
        collector.cancel()

        val readable = events.indexOfFirst { it is IssueEvent.IsReadable && it.issue.id == "1002" }
        val load = events.indexOfFirst { it is IssueEvent.LoaderEvent && it.eventType == 5 }
        assertTrue("$events", load in 0 until readable && readable < events.indexOf(IssueEvent.FullyDownloaded("1002")))
        val repository = graph.repository
        assertTrue(repository.isIssueReadable("1002") && repository.isIssueFullyDownloaded("1002"))
        val subIssue = repository.fetchFullIssue("1002")!!.subIssueList.single()
        assertEquals(2, subIssue.pageList.size)
        assertEquals(details.issue.newsItemCount, repository.getNewsItemsOfIssue("1002").distinctBy { it.id }.size)
        assertTrue(File(graph.fileUtil.issueDirectory("1002"), "${subIssue.directory}/${subIssue.pageList[0].pdf}").exists())
    }
}
