/*
 * Wraps the player of the app-wide AudioPlayer in a Media3 MediaSession for as long as the service
 * lives. onCreate builds the session, onGetSession hands the same one to every controller, and
 * onDestroy releases it.
 */
package at.apa.pdfwlclient.audio.podcast

import androidx.media3.session.MediaSession
import androidx.media3.session.MediaSessionService
import app.audio.AudioPlayer
import at.apa.pdfwlclient.APAWlApp

/**
 * Runs while [AudioPlayer] has a podcast loaded and hands the system (notification, headset,
 * lock screen) a media session around the player.
 */
class PlaybackService : MediaSessionService() {

    private var mediaSession: MediaSession? = null

    override fun onCreate() {
        super.onCreate()
        val audioPlayer = APAWlApp[this].appComponent.get(AudioPlayer::class.java)
        mediaSession = MediaSession.Builder(this, audioPlayer.player).build()
    }

    /**
     * Every controller gets the same session, and null once onDestroy has run.
     */
    override fun onGetSession(controllerInfo: MediaSession.ControllerInfo) = mediaSession

    override fun onDestroy() {
        mediaSession?.release()
        mediaSession = null
        super.onDestroy()
    }
}
