/*
 * A full-screen podcast player fragment that mirrors the shared AudioPlayer and forwards button
 * taps to it. The AudioPlayer is injected in onCreate, and the fragment registers under logName
 * once the view exists. It unregisters in onDestroyView, which also clears the controller's
 * progress listener and the PlayerView's player. onPlayerConnected binds the Media3 player and
 * attaches a progress listener that keeps a remaining-time countdown up to date. Skip previous and
 * skip next hide that countdown; it becomes visible again when loading finishes or when a later
 * progress tick sees a known duration.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import android.view.View
import android.widget.TextView
import androidx.annotation.OptIn
import androidx.core.view.isInvisible
import androidx.core.view.isVisible
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerControlView
import androidx.media3.ui.PlayerView
import androidx.media3.ui.R as Media3R
import logging.Logger
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment
import at.apa.pdfwlclient.whitelabel.R
import app.audio.AudioPlayer
import app.audio.AudioPlayer.AudioPlayerUiState
import javax.inject.Inject

@OptIn(UnstableApi::class)
class AudioPodcastPlayerFragment : AudioSharedPlayerFragment(), AudioPlayer.Listener {

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * close button event
     */
    override fun onCloseClick() {
        audioPlayer.stop()
    }

    /**
     * requireActivity throws IllegalStateException when the fragment is not attached, so logName
     * is only safe to read while an activity is present, as it is in onViewCreated and
     * onDestroyView.
     */
    override val logName: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $logName, audioPlayerUiState=$audioPlayerUiState")

        with(binding.playerView) {
            isVisible = true
            showController()
            controllerShowTimeoutMs = 0
            controllerHideOnTouch = false
            artworkDisplayMode = PlayerView.ARTWORK_DISPLAY_MODE_OFF
            player = audioPlayerUiState.player
            val countdown = binding.playerView.findViewById<TextView>(R.id.countdownTextView)
            val position = binding.playerView.findViewById<TextView>(R.id.exo_position)
            val controller = binding.playerView.findViewById<PlayerControlView>(Media3R.id.exo_controller)
            // The controller calls this on each progress refresh. The closure captures this
            // connect event's ui state and reads the live duration from its player.
            controller.setProgressUpdateListener { positionMs, bufferedPositionMs ->
                updateCountdown(audioPlayerUiState, this@AudioPodcastPlayerFragment,
                    countdownView = countdown, positionView = position,
                    positionMs = positionMs, durationMs = bufferedPositionMs)
            }
        }
        val mediaMetadata = audioPlayerUiState.mediaItem.mediaMetadata
        // The button mapping below is the opposite of the one in AudioPodcastMinifiedView: here a
        // playing player shows the pause button.
        bindMetadata(mediaMetadata)
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        val countdownView = binding.playerView.findViewById<TextView>(R.id.countdownTextView)
        // Only the end of loading matters here: once the new item is ready, the countdown hidden
        // by previous or next is shown again. Loading true leaves it unchanged.
        if (!isLoading) {
            countdownView.isVisible = true
        }
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> updateMediaMetadataUI $logName, audioPlayerUiState=$audioPlayerUiState")
        val mediaMetadata = audioPlayerUiState.mediaItem.mediaMetadata
        bindMetadata(mediaMetadata)
    }

    override fun onPlayerStopped() {
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlaybackStateChanged $logName, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isPlaying) {
            showPauseButton()
        } else {
            showPlayButton()
        }
    }

    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
    }

    /**
     * pause event
     */
    override fun onPauseClick() {
        audioPlayer.pause()
    }

    /**
     * play event
     */
    override fun onPlayClick() {
        audioPlayer.play()
    }

    /**
     * rewind event
     */
    override fun onRewindClick() {
        audioPlayer.seekBackward()
    }

    /**
     * forward event
     */
    override fun onForwardClick() {
        audioPlayer.seekForward()
    }

    /**
     * skip previous clicked
     */
    override fun onPreviousClick() {
        audioPlayer.previous()
        // isInvisible keeps the countdown's layout space, so the controls do not shift while the
        // next item loads.
        binding.playerView.findViewById<TextView>(R.id.countdownTextView).isInvisible = true
    }

    /**
     * skip next click
     */
    override fun onNextClick() {
        audioPlayer.next()
        binding.playerView.findViewById<TextView>(R.id.countdownTextView).isInvisible = true
    }

    companion object {
        val TAG: String = AudioPodcastPlayerFragment::class.java.simpleName

        private fun updateCountdown(
            player: AudioPlayerUiState,
            fragment: AudioPodcastPlayerFragment,
            countdownView: TextView,
            positionView: TextView,
            positionMs: Long,
            durationMs: Long
        ) {
            // Media3 reports a non-positive duration, such as C.TIME_UNSET, while the duration is
            // unknown, so no countdown is drawn then. For example, a duration of 180000 ms and a
            // position of 45500 ms give 134500 / 1000 = 134 seconds, which is passed to
            // formatDuration and shown with a leading "-".
            if (player.player.duration > 0) {
                countdownView.text =
                    "-" + fragment.dateUtil.formatDuration(((player.player.duration - positionMs) / 1000))
                countdownView.isVisible = true
                positionView.isVisible = true

            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection must happen before onViewCreated, because that method uses audioPlayer; a
        // lateinit property read earlier throws UninitializedPropertyAccessException.
        component.inject(this)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Registration waits until the view exists, because every callback touches binding.
        audioPlayer.register(logName, this)
    }

    /**
     * called when view is being destroyed. Stop listening to player updates
     */
    override fun onDestroyView() {
        super.onDestroyView()
        with(binding.playerView) {
            val controller = binding.playerView.findViewById<PlayerControlView> (Media3R.id.exo_controller)
            // Removing the listener releases the closure that holds this fragment, its ui state
            // and its views after the view is gone.
            controller.setProgressUpdateListener(null)
            player = null
            // The key is the same logName used at registration, so this removes exactly this
            // fragment's listener.
            audioPlayer.unregister(logName)
        }
    }

}
