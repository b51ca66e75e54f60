/*
 * Starts a BackendServer on a free port before each test and stops it afterwards. tracker() builds
 * a StatisticTrackerApiService that points at it with a chosen key. The test saves one event with
 * the key "wrong", expects StatisticTrackerApiException.Forbidden, and checks that the server
 * stored no tracker event.
 */
package at.apa.statistictracker.data.remote

import at.apa.statistictracker.data.model.statisticevent.MpsStatisticEvent
import backend.BackendServer
import configuration.StatisticTrackerServiceConfiguration
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import java.io.File

/**
 * The tracker client's error path: a refused post raises the tracker's error.
 */
class StatisticTrackerApiServiceTest {

    private val server = BackendServer(File("stubs/backend/data"))
    private var base = ""

    @Before
    fun start() { base = "http://127.0.0.1:${server.start(0)}" }

    @After
    fun stop() = server.stop()

    private fun tracker(key: String) = StatisticTrackerApiService(
        StatisticTrackerServiceConfiguration(StatisticTrackerServiceConfiguration.Endpoints(base, key))
    )

    @Test
    fun wrongKeyIsRefused() = runBlocking {
        val event = MpsStatisticEvent(appKey = "app", deviceId = "device-1", eventName = "IssueOpen")
        // runCatching turns a thrown exception into the value; if the save succeeds, error is null
        // and the assertion below fails.
        val error = runCatching { tracker("wrong").saveAll(listOf(event.toJsonElement())) }.exceptionOrNull()

        assertEquals(StatisticTrackerApiException.Forbidden, error)
        assertTrue(server.store.trackerEvents.isEmpty())
    }
}
