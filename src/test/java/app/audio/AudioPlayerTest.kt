package app.audio

import android.app.Activity
import android.os.Looper
import android.view.View
import androidx.media3.common.Player
import androidx.recyclerview.widget.RecyclerView
import app.data.LocalDataRepository
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.whitelabel.R
import backend.BackendServer
import java.io.File
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class AudioPlayerTest {

    private val server = BackendServer(File("stubs/backend/data"))
    private val feed = "http://127.0.0.1:${server.start(0)}/feeds/podcast.rss"
    private val app = RuntimeEnvironment.getApplication() as APAWlApp
    private val audioPlayer = app.appComponent.get(AudioPlayer::class.java)

    @After
    fun stop() = server.stop()

    private fun waitFor(condition: () -> Boolean) {
        repeat(300) {
            if (condition()) return
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(10)
        }
        error("timed out")
    }

    /** Opens the feed's playlist, taps the first episode's row to select it, then its play button. */
    private fun playFirstEpisode() {
        val widget = Robolectric.buildActivity(Activity::class.java).setup().get()
        AudioPodcastPlaylistActivity.open(widget, feed)
        val playlist = Robolectric.buildActivity(AudioPodcastPlaylistActivity::class.java, shadowOf(widget).nextStartedActivity).setup().get()
        val list = playlist.findViewById<RecyclerView>(R.id.audio_recyclerview)
        waitFor { (list.adapter?.itemCount ?: 0) == 3 }
        val episode = {
            list.measure(0, 0)
            list.layout(0, 0, 1000, 2000)
            list.findViewHolderForAdapterPosition(1)!!.itemView
        }
        episode().performClick()
        episode().findViewById<View>(R.id.playImageButton).performClick()
    }

    @Test
    fun anEpisodeOfTheFeedPlaysPausesAndResumesFromItsSavedProgress() {
        playFirstEpisode()
        assertTrue(audioPlayer.player.playWhenReady)
        // Robolectric's audio output plays a whole episode at once: it is paused before it starts.
        audioPlayer.pause()
        waitFor { audioPlayer.player.playbackState == Player.STATE_READY }
        assertEquals(2000L, audioPlayer.player.duration)
        // The user drags the time bar to 1.2 s and closes the player.
        audioPlayer.player.seekTo(1200)
        audioPlayer.stop()
        val repository = app.appComponent.get(LocalDataRepository::class.java)
        waitFor { runBlocking { repository.getPodcastProgress("p1") } == 1200 }

        playFirstEpisode()

        assertEquals("p1", audioPlayer.player.currentMediaItem!!.mediaId)
        assertEquals(1200L, audioPlayer.player.currentPosition)
        assertTrue(audioPlayer.player.playWhenReady)
    }
}
