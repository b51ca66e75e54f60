/*
 * Runs the app under Robolectric against a test backend that is set once per class. Each test
 * starts from TestDevice.setUp and drives real activities through ActivityControllers. The
 * AudioPlayer taken from the app component is the one asserted on, so the tests pause, seek and
 * stop it directly. They then read the saved progress from LocalDataRepository.
 */
package app.audio

import android.content.Intent
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataRepository
import app.prefs.AppPreferences
import app.ui.binding.PodcastWidgetBinding3
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.TestDevice.waitFor
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode

/**
 * The dashboard's podcast widget opens the feed's episodes; one plays, pauses and resumes from its saved progress,
 * and the main screen shows it in its mini player once the user is back.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AudioPlayerTest {

    companion object {
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication() as APAWlApp
    private val screens = mutableListOf<ActivityController<*>>()

    /** The app goes to the background again, as the next test's app expects, on its own stored data. */
    @After
    fun close() {
        // Newest first, so a screen is destroyed before the one it covers.
        screens.reversed().forEach { it.pause().stop().destroy() }
        TestDevice.newProcess()
    }

    /** Opens the playlist the widget asked for, taps the first episode's row to select it, then its play button. */
    private fun playFirstEpisode(open: Intent) {
        val playlist = Robolectric.buildActivity(AudioPodcastPlaylistActivity::class.java, open).setup().also { screens += it }.get()
        val list = playlist.findViewById<RecyclerView>(R.id.audio_recyclerview)
        // Three rows must be bound before tapping; the first episode sits at adapter position 1.
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        // Measures and lays out the list on each call, so that the row exists. The row is fetched
        // again after the first click, so the play button belongs to the row as it is bound then.
        val episode = {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            list.findViewHolderForAdapterPosition(1)!!.itemView
        }
        episode().performClick()
        episode().findViewById<View>(R.id.playImageButton).performClick()
    }

    @Test
    fun anEpisodeFromThePodcastWidgetPlaysPausesAndResumesFromItsSavedProgress() {
        TestDevice.setUp()
        TestDevice.register()
        // Marks the login as already shown, so the main screen starts without it.
        app.appComponent.get(AppPreferences::class.java).setHasLoginBeenShownFirstAppStart(true)
        val mainScreen = Robolectric.buildActivity(MainActivity::class.java).setup()
        val main = mainScreen.get()
        TestDevice.connectWifi()
        val pager = PodcastWidgetBinding3.bind(main.findViewById<ViewGroup>(R.id.widget_podcast).getChildAt(0)).widget.pagerView.pager
        // The first page of the widget's pager is itself a RecyclerView, and its first item opens
        // the feed.
        waitFor { (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0) != null }
        (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView.performClick()
        waitFor { shadowOf(app).peekNextStartedActivity() != null }
        // Consumes the recorded intent. The playlist is started from it by hand, because
        // Robolectric only records started activities.
        val open = shadowOf(app).nextStartedActivity
        // the playlist covers the main screen: the host stops it (its mini player then commits no view)
        mainScreen.pause().saveInstanceState(Bundle()).stop()
        assertEquals("${TestDevice.base}/feeds/podcast.rss", open.getStringExtra("BUNDLE_URL"))
        val audioPlayer = app.appComponent.get(AudioPlayer::class.java)

        playFirstEpisode(open)
        // The tap on play makes the player want to play.
        assertTrue(audioPlayer.player.playWhenReady)
        // Robolectric's audio output plays a whole episode at once: it is paused before it starts.
        audioPlayer.pause()
        waitFor { audioPlayer.player.playbackState == Player.STATE_READY }
        // The test episode lasts 2000 ms.
        assertEquals(2000L, audioPlayer.player.duration)
        // The user drags the time bar to 1.2 s and closes the player.
        audioPlayer.player.seekTo(1200)
        audioPlayer.stop()
        val repository = app.appComponent.get(LocalDataRepository::class.java)
        // The test polls until the stored progress of p1 reads 1200.
        waitFor { runBlocking { repository.getPodcastProgress("p1") } == 1200 }

        // Tapping the same episode again resumes it from the saved 1.2 s rather than from the
        // start.
        playFirstEpisode(open)

        assertEquals("p1", audioPlayer.player.currentMediaItem!!.mediaId)
        assertEquals(1200L, audioPlayer.player.currentPosition)
        assertTrue(audioPlayer.player.playWhenReady)
        // back on the main screen, its mini player shows the episode
        screens.forEach { it.pause().stop().destroy() }
        // Cleared so that @After does not destroy these screens twice; the restarted main screen
        // is tracked instead.
        screens.clear()
        screens += mainScreen.restart().resume()
        assertEquals(1, main.findViewById<ViewGroup>(R.id.minifiedPlayerContainer).childCount)
    }

    @Test
    fun anEpisodeTheNotificationSkipsToKeepsItsOwnProgress() {
        // No registration and no main screen: the playlist is opened straight from an intent like
        // the widget's.
        TestDevice.setUp()
        val audioPlayer = app.appComponent.get(AudioPlayer::class.java)
        playFirstEpisode(Intent(app, AudioPodcastPlaylistActivity::class.java).putExtra("BUNDLE_URL", "${TestDevice.base}/feeds/podcast.rss"))
        audioPlayer.pause()
        waitFor { audioPlayer.player.playbackState == Player.STATE_READY }
        // the notification's "next" moves the player itself; the user drags the time bar to 0.7 s and closes the player
        audioPlayer.player.seekToNextMediaItem()
        // Waits for the second episode to be ready before seeking in it.
        waitFor { audioPlayer.player.playbackState == Player.STATE_READY }
        audioPlayer.player.seekTo(700)
        audioPlayer.stop()
        val repository = app.appComponent.get(LocalDataRepository::class.java)
        val progress = { runBlocking { listOf(repository.getPodcastProgress("p1"), repository.getPodcastProgress("p2")) } }
        // Polls until either episode has progress, then checks both.
        waitFor { progress().sum() > 0 }
        // The 700 ms belong to p2, the episode playing at stop, and p1 keeps none.
        assertEquals(listOf(0, 700), progress())
    }
}
