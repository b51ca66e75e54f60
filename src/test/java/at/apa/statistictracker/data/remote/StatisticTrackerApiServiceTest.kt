package at.apa.statistictracker.data.remote

import at.apa.statistictracker.data.model.statisticevent.MpsStatisticEvent
import backend.BackendServer
import backend.objOrNull
import backend.str
import configuration.StatisticTrackerServiceConfiguration
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File

/**
 * MPS statistic events posted to the tracker of the backend stand-in.
 */
class StatisticTrackerApiServiceTest {

    private val server = BackendServer(File("stubs/backend/data"))
    private var base = ""
    private val apiKey = server.store.publisher.objOrNull("applicationSettings")!!
        .objOrNull("statisticsTrackerSettings")!!.str("apiKey")!!

    @Before
    fun start() { base = "http://127.0.0.1:${server.start(0)}" }

    @After
    fun stop() = server.stop()

    private fun tracker(key: String) = StatisticTrackerApiService(
        StatisticTrackerServiceConfiguration(StatisticTrackerServiceConfiguration.Endpoints(base, key))
    )

    @Test
    fun eventIsSavedByTheTracker() = runBlocking {
        val event = MpsStatisticEvent(appKey = "app", deviceId = "device-1", eventName = "TimedPresentArticle",
            articleId = "a1", retentionTime = 12)

        tracker(apiKey).saveAll(listOf(event.toJsonElement()))

        val saved = server.store.trackerEvents.single().jsonObject
        assertEquals("TimedPresentArticle", saved["eventName"]!!.jsonPrimitive.content)
        assertEquals("a1", saved["articleId"]!!.jsonPrimitive.content)
        assertEquals("12", saved["retentionTime"]!!.jsonPrimitive.content)
        assertEquals("Android", saved["upPlatform"]!!.jsonPrimitive.content)
        assertTrue(saved["timestamp"]!!.jsonPrimitive.content.matches(Regex("\\d{4}-\\d\\d-\\d\\dT.*")))
    }

    @Test
    fun wrongKeyIsRefused() = runBlocking {
        val event = MpsStatisticEvent(appKey = "app", deviceId = "device-1", eventName = "IssueOpen")
        val error = runCatching { tracker("wrong").saveAll(listOf(event.toJsonElement())) }.exceptionOrNull()

        assertEquals(StatisticTrackerApiException.Forbidden, error)
        assertTrue(server.store.trackerEvents.isEmpty())
    }
}
