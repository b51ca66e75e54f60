package at.apa.pdfwlclient.ui.video

import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import app.prefs.AppPreferences
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.whitelabel.R
import org.junit.Assert.assertEquals
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import java.io.File

/** The video job from the dashboard (the article reader's video link: ReaderJobsTest). */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class VideoJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication()

    private fun <T : View> View.first(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).first(type) } }

    @Test
    fun tapOnAVideoOfTheVideoCastWidgetPlaysItInTheVideoScreen() {
        TestDevice.setUp()
        TestDevice.register()
        APAWlApp[app].appComponent.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        TestDevice.connectWifi()
        // the widget shows the stand-in's video feed; the user taps its video
        val items = main.window.decorView.first(WidgetViewVideoCast::class.java)!!.first(ViewPager2::class.java)!!.getChildAt(0) as ViewGroup
        TestDevice.waitFor { items.childCount > 0 }
        items.getChildAt(0).performClick()
        TestDevice.waitFor { shadowOf(app).peekNextStartedActivity() != null }
        val video = Robolectric.buildActivity(VideoActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
        val player = video.findViewById<PlayerView>(R.id.video_player_view).player!!
        // the feed's video, fetched from the stand-in, is ready to play
        TestDevice.waitFor { player.playbackState == Player.STATE_READY }
        TestDevice.picture(video, File("target/video/video.png"))
        assertEquals("${TestDevice.base}/media/stadtrundgang.mp4", player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }
}
