/*
 * Checks on Robolectric's shadow NotificationManager what NotificationUtil.showNotification posts
 * for a Push: the push's typeInt becomes the notification id, its text the content text, and a
 * group summary and a channel come with it. The first test reads the tap's PendingIntent back as
 * the Intent it was saved with. The second serves an image from a local BackendServer, polls until
 * a notification is posted and then expects the picture in it.
 */
package app.notification

import android.app.Notification
import android.app.NotificationManager
import android.os.Looper
import androidx.core.os.BundleCompat
import at.apa.pdfwlclient.data.model.Push
import backend.BackendServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File

/**
 * A push becomes a notification of the app's group whose tap hands the push to the launcher activity.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class NotificationUtilTest {

    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow lets the test read posted notifications back by their id.
     */
    private val manager = shadowOf(app.getSystemService(NotificationManager::class.java))

    @Test
    fun issuePushIsShownAndItsTapOpensTheLauncherWithThePush() {
        val push = Push("Die neue Ausgabe ist da", "1001", typeInt = 4711).apply { pushType = "PUSHTYPE_ISSUEPUSH" }
        NotificationUtil().showNotification(app, push)

        // The typeInt of 4711 given above is the id the notification is posted under.
        val notification = manager.getNotification(4711)
        assertEquals("Die neue Ausgabe ist da", notification.extras.getString(Notification.EXTRA_TEXT))
        assertEquals("group_" + app.packageName, notification.group)
        // The notification under SUMMARY_ID is the group's summary, which FLAG_GROUP_SUMMARY
        // marks.
        assertTrue(manager.getNotification(NotificationUtil.SUMMARY_ID).flags and Notification.FLAG_GROUP_SUMMARY != 0)
        assertNotNull(app.getSystemService(NotificationManager::class.java).getNotificationChannel(NotificationUtil.CHANNEL_ID))

        val tap = shadowOf(notification.contentIntent).savedIntent
        assertEquals("at.apa.pdfwlclient.ui.splash.SplashActivity", tap.component?.className)
        assertEquals("PUSH_ACTION", tap.action)
        // The tap carries the Push back as a Parcelable under PUSHOBJECT, and it must equal the
        // push that was shown.
        assertEquals(push, BundleCompat.getParcelable(tap.extras!!, "PUSHOBJECT", Push::class.java))
    }

    @Test
    fun pushImageIsLoadedIntoTheNotification() {
        val server = BackendServer(File("stubs/backend/data"))
        try {
            // Port 0 lets the server take a free port, and that port goes into the image URL.
            val port = server.start(0)
            val push = Push("Mit Bild", image = "http://127.0.0.1:$port/content/thumb/1001.png", typeInt = 7)
            NotificationUtil().showNotification(app, push)
            val deadline = System.currentTimeMillis() + 10_000
            // The image loads asynchronously, so the loop runs the main looper's posted work and
            // sleeps 20 ms between checks until something is posted or 10 s pass.
            while (manager.size() == 0 && System.currentTimeMillis() < deadline) {
                shadowOf(Looper.getMainLooper()).idle()
                Thread.sleep(20)
            }
            assertNotNull(manager.getNotification(7).extras.get(Notification.EXTRA_PICTURE))
        } finally {
            // Stopped in finally, so a failed assertion doesn't leave the server running.
            server.stop()
        }
    }
}
