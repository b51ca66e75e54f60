/*
 * Drives both ways into the video screen on Robolectric: an article's add-on link handed to the
 * article reader's web view client, and a tap on the first video of the dashboard's video cast
 * widget. startMain must run first in each test, because it sets up and registers the device
 * before MainActivity is built. next() turns each intent the app starts into a running activity,
 * so every step continues on whatever the previous step launched. assertPlays then waits for the
 * player to be ready, saves a picture and compares the played URI with a path under
 * TestDevice.base.
 */
package at.apa.pdfwlclient.ui.video

import android.app.Activity
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.Player
import androidx.media3.ui.PlayerView
import androidx.viewpager2.widget.ViewPager2
import app.issueopen.IssueOpenDispatcher
import app.issueopen.IssueOpenManager
import app.issueopen.IssueOpenMetaData
import app.prefs.AppPreferences
import app.ui.FileUtil
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.launch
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

/** The video job from its two starts: the video link of an article page and the dashboard's video cast widget. */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class VideoJobsTest {
    companion object {
        @BeforeClass @JvmStatic
        fun backend() = TestDevice.pointAppAtBackend()
    }

    /**
     * This is the application Robolectric created; shadowOf(app) records the activities it starts,
     * and next() reads them from there.
     */
    private val app = RuntimeEnvironment.getApplication()

    /** The main screen of a registered device that has seen the login offer. */
    private fun startMain(): MainActivity {
        TestDevice.setUp()
        TestDevice.register()
        APAWlApp[app].appComponent.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
        return Robolectric.buildActivity(MainActivity::class.java).setup().get().also { TestDevice.connectWifi() }
    }

    /** The screen the app starts next. */
    private fun next(): Activity {
        // This waits with the argument 60 instead of waitFor's default, and fails if no activity
        // is started within that wait.
        TestDevice.waitFor(60) { shadowOf(app).peekNextStartedActivity() != null }
        val intent = shadowOf(app).nextStartedActivity
        // The activity class is loaded from the intent's component name, so next() works for any
        // screen; an implicit intent has no component and fails on the !!.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /** The video screen plays [url]: the stand-in's file is fetched and ready to play. */
    private fun assertPlays(video: Activity, url: String) {
        // The !! fails at once if the view has no player attached yet.
        val player = video.findViewById<PlayerView>(R.id.video_player_view).player!!
        TestDevice.waitFor { player.playbackState == Player.STATE_READY }
        TestDevice.picture(video, File("target/video/video.png"))
        // localConfiguration holds the URI the media item was built with; the test compares it as
        // a string, including the base.
        assertEquals(url, player.currentMediaItem!!.localConfiguration!!.uri.toString())
    }

    /**
     * Pre-order depth-first search: the view itself is returned if it matches, otherwise the first
     * match among its children in child order.
     */
    private fun <T : View> View.first(type: Class<T>): T? = if (type.isInstance(this)) type.cast(this)
        else (this as? ViewGroup)?.let { group -> (0 until group.childCount).firstNotNullOfOrNull { group.getChildAt(it).first(type) } }

    @Test
    fun videoLinkInAnArticleOpensTheVideoScreenOnTheAddOnsVideo() {
        val main = startMain()
        val manager = APAWlApp[app].appComponent.get(IssueOpenManager::class.java)
        // openIssue is a suspend call, so it is launched in the main activity's lifecycleScope; it
        // asks for issue "1002", starting at news item "1002002".
        main.lifecycleScope.launch { manager.openIssue("1002", IssueOpenMetaData(newsItemId = "1002002"), IssueOpenDispatcher(main, manager), null) }
        val reader = next() as ArticleReaderActivity
        // The reader fills in its current news item only after loading, so the test waits for it
        // before reading item.directory and item.html.
        TestDevice.waitFor { reader.getCurrentNewsItem() != null }
        // the user follows the video link of the article's page, which the page's web view hands to the reader's client
        val item = reader.getCurrentNewsItem()!!
        // The page is a file under the issue's directory, at the item's directory joined to its
        // html name; it may appear only after the download, hence the wait.
        val page = File(APAWlApp[app].appComponent.get(FileUtil::class.java).issueDirectory("1002"), "${item.directory}/${item.html}")
        TestDevice.waitFor { page.exists() }
        reader.articleReaderWebViewClient.handleUrl(Uri.parse(Regex("href=\"(articlereader://addon[^\"]+)\"").find(page.readText())!!.groupValues[1]))
        assertPlays(next(), "${TestDevice.base}/media/backstube.mp4")
    }

    @Test
    fun tapOnAVideoOfTheVideoCastWidgetPlaysItInTheVideoScreen() {
        val main = startMain()
        // the widget shows the stand-in's video feed; the user taps its video
        val items = main.window.decorView.first(WidgetViewVideoCast::class.java)!!.first(ViewPager2::class.java)!!.getChildAt(0) as ViewGroup
        // The items appear only once the widget's feed has loaded, so the click waits for the
        // first one.
        TestDevice.waitFor { items.childCount > 0 }
        items.getChildAt(0).performClick()
        assertPlays(next(), "${TestDevice.base}/media/stadtrundgang.mp4")
    }
}
