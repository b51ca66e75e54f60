/*
 * Runs a background push end to end on a simulated device. The test gives the device a validated
 * network and notification permission, removes any stored copy of issue 1002, registers the
 * device, and enqueues the push worker with a background push. It then polls until a notification
 * shows the push text and checks that the issue is readable. Last, it waits until the server's
 * store holds exactly two background-download statistics events for 1002. The class hook must
 * point the app at the backend before the test builds the app's component.
 */
package at.apa.pdfwlclient.data.workmanager

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import androidx.work.WorkManager
import app.data.DataManager
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.data.model.Push
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities

/** A background push: the app loads the pushed issue with no screen and says so in a notification. */
@RunWith(RobolectricTestRunner::class)
// a sandbox of its own, as a new process: an earlier test's screen may have left a collector of the app's issue
// event bus (a static object) waiting for a main thread that has gone, which holds up every later event
@Config(instrumentedPackages = ["at.apa.pdfwlclient.data.workmanager"])
class BackgroundPushWorkerTest {

    @Test
    fun thePushedIssueIsLoadedInTheBackgroundAndANotificationTellsOfIt() = runBlocking {
        val app = RuntimeEnvironment.getApplication()
        TestDevice.setUp()
        // a working connection (validated), as WorkManager waits for one before the push worker runs
        val connectivity = app.getSystemService(ConnectivityManager::class.java)
        // The capabilities are set on the active network that the connectivity service reports.
        // Both INTERNET and VALIDATED are added, because a network that has only internet counts
        // as unvalidated.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance().apply {
            listOf(NetworkCapabilities.NET_CAPABILITY_INTERNET, NetworkCapabilities.NET_CAPABILITY_VALIDATED).forEach { shadowOf(this).addCapability(it) }
        })
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        val dataManager = APAWlApp.appComponent(app).get(DataManager::class.java)
        val repository = dataManager.localDataRepository
        // Deleting any earlier copy of 1002 means the readability check further down can only pass
        // through this worker's own download.
        repository.fetchFullIssue("1002")?.let { repository.getIssueDao().delete(it) }
        // Registration happens before the enqueue, so the worker starts from a registered device.
        dataManager.registerDevice()

        // as the app's push handling (the developer screen's background push) enqueues it
        BackgroundPushWorker.enqueue(WorkManager.getInstance(app), Push("Die neue Ausgabe ist da", "1002").apply { pushType = "PUSHTYPE_BACKGROUNDPUSH" })
        val notifications = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)
        // Matching on the content text ignores any other notification in the tray. The longer
        // limit covers the wait for the network, the download and the notification.
        TestDevice.waitFor(30) { notifications.allNotifications.any { shadowOf(it).contentText == "Die neue Ausgabe ist da" } }
        assertTrue(repository.isIssueReadable("1002"))
        // the background download's begin and end reach the server's statistics (StatsEventWorker)
        val sent = TestDevice.server.store.statsEvents
        // The list is copied to strings under its own lock because the server side appends to it
        // while the test reads. The count must be exactly 2, one begin event and one end event
        // that both name 1002.
        TestDevice.waitFor { synchronized(sent) { sent.map { it.toString() } }.count { "ISSUE_BG_DOWNLOAD_" in it && "1002" in it } == 2 }
    }

    companion object {
        /**
         * Runs once for the class, before any test builds the app, so every request the app makes
         * goes to the test backend.
         */
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }
}
