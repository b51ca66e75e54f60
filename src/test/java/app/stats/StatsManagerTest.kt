/*
 * Sends statistics events through the app's StatsManager and reads what the local server's tracker
 * received. The received events are filtered by issue id, so events from other tests on the shared
 * server don't count. Before each test the device is registered and the application settings are
 * fetched. Consent is given or withdrawn through PrivacyManager for all vendor types at once.
 * Events leave asynchronously, so each check waits or sleeps before it reads.
 */
package app.stats

import app.data.DataManager
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.json.jsonObject
import kotlinx.serialization.json.jsonPrimitive
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import privacy.PrivacyManager
import privacy.base.VendorState
import privacy.base.VendorType

/** The app's statistics fan-out, with the consent the user gives, to the stand-in's MPS tracker. */
@RunWith(RobolectricTestRunner::class)
class StatsManagerTest {

    private val app = RuntimeEnvironment.getApplication()
    private val component = APAWlApp.appComponent(app)
    private val stats get() = component.get(StatsManager::class.java)
    private val privacy get() = component.get(PrivacyManager::class.java)

    /** What the tracker got for the issue (other tests' events may arrive meanwhile). */
    private fun sent(issueId: String) = synchronized(TestDevice.server.store.trackerEvents) {
        // Locks the list while it is mapped and filtered, since events may be added to it
        // meanwhile.
        TestDevice.server.store.trackerEvents.map { it.jsonObject }.filter { it["issueId"]?.jsonPrimitive?.content == issueId }
    }

    private fun consent(given: Boolean) {
        // Every VendorType gets the same state, followed by the call the privacy screen makes when
        // it is shown.
        privacy.applyVendorStates(VendorType.entries.map { VendorState(it, given) })
        privacy.onPrivacyFragmentShown(app)
    }

    @Before
    fun setUp() = runBlocking {
        TestDevice.setUp()
        TestDevice.plainSecureStore()
        component.get(DataManager::class.java).run { registerDevice(); fetchApplicationSettings() }
        // runBlocking returns its block's last value, and Unit keeps setUp a void method, as JUnit
        // requires.
        Unit
    }

    @Test
    fun eventsReachTheTrackerOnlyWithConsent() {
        // from the start on, the frameworks that ask no consent of their own are there; the others wait for it
        assertTrue(stats.workers!!.containsKey("MpsServer"))
        assertFalse(stats.workers!!.containsKey("MpsAnalytics"))

        consent(given = true)
        stats.trackEvent(PageStatsWrapper(StatsEvent.IssueOpen, "accepted"))
        TestDevice.waitFor { sent("accepted").isNotEmpty() }
        // events go out on their own threads, with the consent of when they go: once it is taken back, none goes
        consent(given = false)
        stats.trackEvent(PageStatsWrapper(StatsEvent.IssueOpen, "declined"))
        // Absence can't be waited for, so a fixed second passes before the check.
        Thread.sleep(1000)
        assertEquals(emptyList<Any>(), sent("declined"))
    }

    @Test
    fun timedEventsAreCappedSplitAndDroppedUnderOneSecond() {
        consent(given = true)
        // p0 is replaced by the next call within milliseconds, so its time stays under a second
        // and it is never reported.
        stats.trackTimedEvent(TimedStatsWrapperIssue(StatsEvent.TimedPresentPDFPage, "timed", "p0"), true)
        val double = TimedStatsWrapperIssue(StatsEvent.TimedPresentPDFPage, "timed", "p1", "p2")
        stats.trackTimedEvent(double, true)
        // The start is moved back by 1,500,000 ms (1500 s) after the event has begun, and this
        // counts when the next call ends the event. The time is capped at 1200 and split over the
        // two pages as 600 each.
        double.startTime -= 1_500_000
        val single = TimedStatsWrapperIssue(StatsEvent.TimedPresentPDFPage, "timed", "p3")
        stats.trackTimedEvent(single, true)
        // The same backdating for a single page gives the whole cap of 1200 to p3.
        single.startTime -= 1_500_000
        stats.trackTimedEvent(TimedStatsWrapperIssue(StatsEvent.TimedPresentPDFPage, "timed", "p4"), false)

        // After the three expected events arrive, 300 ms more pass so that a stray event for p0 or
        // p4 would also show up and fail the exact map.
        TestDevice.waitFor { sent("timed").size >= 3 }
        Thread.sleep(300)
        val times = sent("timed").associate { it["pageId"]!!.jsonPrimitive.content to it["retentionTime"]!!.jsonPrimitive.content }
        assertEquals(mapOf("p1" to "600", "p2" to "600", "p3" to "1200"), times)
    }

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }
}
