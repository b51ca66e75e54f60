/*
 * A compact podcast player bar that shows the shared AudioPlayer's current item and sends its
 * button taps back to that player. The AudioPlayer comes from the hosting BaseActivity's component
 * when the view is built. The view registers as a listener under tagForController when attached to
 * the window and unregisters under the same key when detached. Between those two events,
 * onPlayerConnected wires the Media3 player into the embedded PlayerView. Later callbacks refresh
 * the title, the subtitle and the play/pause button. Loading changes show or hide the activity's
 * progress bar.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.content.Context
import android.util.AttributeSet
import androidx.annotation.OptIn
import androidx.core.view.isVisible
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.PlayerView
import logging.Logger
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import app.audio.AudioPlayer
import app.audio.AudioPlayer.AudioPlayerUiState
import javax.inject.Inject

@OptIn(UnstableApi::class)
class AudioPodcastMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
): AudioSharedMinifiedView(context, attrs, defStyleAttr), AudioPlayer.Listener {

    @Inject
    lateinit var audioPlayer: AudioPlayer

    /**
     * The cast has no check, so building this view with a context that is not a BaseActivity
     * throws ClassCastException before any listener is registered.
     */
    init {
        (context as BaseActivity).activityComponent.inject(this)
    }

    /**
     * close button event
     */
    override fun onClosePlayer() {
        audioPlayer.stop()
    }

    /**
     * This is the key passed to both register and unregister, so the two must produce the same
     * string. An example is "AudioPodcastMinifiedView/MainActivity". Instances in different
     * activity classes get different keys, while two instances in the same activity class share
     * one key.
     */
    override val tagForController: String
        get() = TAG + "/" + context.javaClass.simpleName


    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $tagForController, audioPlayerUiState=$audioPlayerUiState")
        // A show timeout of 0 combined with hideOnTouch false keeps the controller on screen at
        // all times, and the artwork is turned off because the bar shows only text and controls.
        with(binding.playerView) {
            isVisible = true
            showController()
            artworkDisplayMode = PlayerView.ARTWORK_DISPLAY_MODE_OFF
            controllerShowTimeoutMs = 0
            controllerHideOnTouch = false
            player = audioPlayerUiState.player
        }
        // A null title or description becomes the text "null", because Kotlin's toString on a null
        // CharSequence? returns that string.
        setTitleAndSubtitle(audioPlayerUiState.mediaItem.mediaMetadata.title.toString(), audioPlayerUiState.mediaItem.mediaMetadata.description.toString())
        if (audioPlayerUiState.isPlaying) {
            showPlayButton()
        } else {
            showPauseButton()
        }
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
        Logger.d("Audio -> onIsLoadingChanged AudioPodcastMinifiedView playlistItemId=$playlistItemId, isLoading: $isLoading")
        // When the context is not a BaseActivity, the progress bar is left as it is. The repeated
        // casts are needed because View.context cannot be smart-cast.
        if (context is BaseActivity) {
            if (isLoading) {
                (context as BaseActivity).showProgressBar()
            } else {
                (context as BaseActivity).hideProgressBar()
            }
        }
    }

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> updateMediaMetadataUI $tagForController, audioPlayerUiState=$audioPlayerUiState")
        setTitleAndSubtitle(audioPlayerUiState.mediaItem.mediaMetadata.title.toString(), audioPlayerUiState.mediaItem.mediaMetadata.description.toString())
    }

    override fun onPlayerStopped() {
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        // The button choice here uses the same mapping as onPlayerConnected, so a connect event
        // and a later playback change show the same button for the same isPlaying value.
        Logger.d("Audio -> onPlaybackStateChanged $tagForController, audioPlayerUiState=$audioPlayerUiState")
        if (audioPlayerUiState.isPlaying) {
            showPlayButton()
        } else {
            showPauseButton()
        }
    }

    /**
     * triggered when View has been first attached to the Window. Start listening to player updates
     */
    override fun onAttachedToWindow() {
        super.onAttachedToWindow()

        Logger.d("Audio -> onAttachedToWindow $tagForController")

        // Callbacks only arrive after this call, so any state the player had before attachment
        // reaches the view through onPlayerConnected.
        audioPlayer.register(tagForController, this)
    }

    /**
     * triggered when the View has been removed from window. Stop listening to player updates
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()

        Logger.d("Audio -> onDetachedFromWindow $tagForController")

        // Unbinding the player first drops the detached PlayerView's reference to the Media3
        // player, so the player no longer updates a view that is off screen.
        binding.playerView.player = null
        audioPlayer.unregister(tagForController)
    }

    /**
     * pause button event
     */
    override fun onPause() {
        audioPlayer.pause()
    }

    /**
     * play button event
     */
    override fun onPlay() {
        audioPlayer.play()
    }

    companion object {
        private const val TAG = "AudioPodcastMinifiedView"
    }

}
