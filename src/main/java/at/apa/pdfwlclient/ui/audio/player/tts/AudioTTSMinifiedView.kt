/*
 * Feeds the shared minified player view from TtsPlayer. Its play, pause and close hooks call the
 * player. While attached it registers for player callbacks that set the title, subtitle, seek bar
 * and button state. The tag joins this view's name with the host activity's class name, so each
 * screen's instance registers on its own.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.Context
import android.util.AttributeSet
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerUiState
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedMinifiedView
import javax.inject.Inject
import logging.Logger

/**
 * The collapsed text-to-speech player at the bottom of a screen: the article being read, its
 * progress, play/pause and close.
 */
class AudioTTSMinifiedView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : AudioSharedMinifiedView(context, attrs, defStyleAttr), TtsPlayer.TtsPlayerCallback {

    @Inject
    lateinit var ttsPlayer: TtsPlayer

    init {
        (context as BaseActivity).activityComponent.inject(this)
    }

    override val tagForController: String
        get() = TAG + "/" + context.javaClass.simpleName

    override fun onClosePlayer() = ttsPlayer.stop()

    override fun onPause() = ttsPlayer.pause()

    override fun onPlay() = ttsPlayer.play()

    /**
     * Replays the full state on connect, so a view attached during playback shows the current
     * article at once.
     */
    override fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $tagForController, ttsPlayerUiState=$ttsPlayerUiState")
        onMediaMetadataChanged(ttsPlayerUiState)
        onPlaybackStateChanged(ttsPlayerUiState)
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState) {
        // The article title goes on top and the playlist title below; missing values become empty
        // strings.
        setTitleAndSubtitle(ttsPlayerUiState.currentItem?.title.orEmpty(), ttsPlayerUiState.audioPlayerObject?.title.orEmpty())
        onPositionChanged(ttsPlayerUiState.position, ttsPlayerUiState.duration)
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) {
        // As in the podcast's view: showPlayButton shows the pause button of a playing player.
        if (ttsPlayerUiState.isPlaying) showPlayButton() else showPauseButton()
    }

    override fun onPositionChanged(position: Int, duration: Int) {
        // max is set before progress, since a ProgressBar clamps progress to its current max.
        binding.seekBar.max = duration
        binding.seekBar.progress = position
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered between attach and detach, the only time the view can show anything.
        ttsPlayer.registerCallback(tagForController, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ttsPlayer.unregisterCallback(tagForController)
    }

    companion object {
        private const val TAG = "AudioTTSMinifiedView"
    }
}
