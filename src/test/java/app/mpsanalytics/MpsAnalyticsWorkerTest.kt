/*
 * Starts a BackendServer on a free port over the stubs data and points a fresh AppPreferences at
 * it. The tracker API key is read from the server's own publisher settings, and events are then
 * sent through MpsAnalyticsWorker. The test polls the server's recorded tracker events until one
 * arrives or ten seconds pass, and checks the fields of that event. start and stop bracket each
 * test.
 */
package app.mpsanalytics

import android.content.Context
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import backend.BackendServer
import backend.objOrNull
import backend.str
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import java.io.File

/**
 * MPS analytics events reach the statistic tracker of the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class MpsAnalyticsWorkerTest {

    /**
     * Port 0 in start lets the system pick a free port, and the returned port builds base.
     */
    private val server = BackendServer(File("stubs/backend/data"))
    private var base = ""

    @Before
    fun start() { base = "http://127.0.0.1:${server.start(0)}" }

    @After
    fun stop() = server.stop()

    /** Robolectric has no Android keystore: the encrypted store of the tracker key is a plain one here. */
    private fun withSecureStore(prefs: AppPreferences, context: Context) = prefs.apply {
        // Reflection reaches the private securePrefs field and swaps in an ordinary
        // SharedPreferences file, so the key and device id can be written and read.
        val field = AppPreferences::class.java.getDeclaredField("securePrefs").apply { isAccessible = true }
        Thread.sleep(500) // the real store's creation has failed by then
        field.set(this, context.getSharedPreferences("secure_test", Context.MODE_PRIVATE))
    }

    @Test
    fun readingEventIsPostedToTheTracker() {
        val context = RuntimeEnvironment.getApplication()
        val prefs = withSecureStore(AppPreferences(context), context)
        prefs.apaStatisticsTrackerBaseUrl = base
        prefs.apaStatisticsTrackerApiKey = server.store.publisher.objOrNull("applicationSettings")!!
            .objOrNull("statisticsTrackerSettings")!!.str("apiKey")
        val worker = MpsAnalyticsWorker(AssetSettings(context), prefs).initFramework(true)

        worker.setUserProperty("userLoggedIn", "true")
        worker.logEvent(StatsEventData(StatsEvent.ArticlePrint))
        worker.logEvent(StatsEventData(StatsEvent.TimedPresentArticle).apply { articleId = "a1"; duration = 12.7 })

        // The worker sends in the background, so the test polls every 50 ms with a ten-second
        // deadline instead of asserting at once.
        val deadline = System.currentTimeMillis() + 10_000
        while (server.store.trackerEvents.isEmpty() && System.currentTimeMillis() < deadline) Thread.sleep(50)
        // single() requires exactly one recorded event when the wait ends, and it is expected to
        // be the timed one rather than ArticlePrint.
        val saved = server.store.trackerEvents.single().jsonObject
        assertEquals("TimedPresentArticle", saved["eventName"]!!.jsonPrimitive.content)
        assertEquals("a1", saved["articleId"]!!.jsonPrimitive.content)
        // The duration of 12.7 arrives as retentionTime "12", cut to whole seconds rather than
        // rounded to 13.
        assertEquals("12", saved["retentionTime"]!!.jsonPrimitive.content)
        // The user property userLoggedIn, set before the events, shows up in the event as
        // upLoggedIn.
        assertEquals("true", saved["upLoggedIn"]!!.jsonPrimitive.content)
        assertEquals(prefs.apaStatisticsUuid, saved["deviceId"]!!.jsonPrimitive.content)
    }
}
