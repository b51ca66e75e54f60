/*
 * Mirrors TtsPlayer in a strip of controls. While attached to a window the view is registered as a
 * player callback and redraws the title, the seek bar and the play/pause state from each update.
 * Its buttons call the player directly, and isPlaying, kept by showPlaying, decides whether the
 * one button pauses or plays.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.AudioPlayerAccessibilityBinding
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerUiState
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.whitelabel.R
import javax.inject.Inject

/**
 * The text-to-speech player above the playlist in accessibility mode: one play/pause control,
 * skips in the text and between articles, the progress and the article being read.
 */
class AudioTTSAccessibilityView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr), TtsPlayer.TtsPlayerCallback {

    @Inject
    lateinit var ttsPlayer: TtsPlayer

    /**
     * Inflated into this FrameLayout and attached to it at construction.
     */
    private val binding = AudioPlayerAccessibilityBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Stays false until the player reports, so a tap before then calls play().
     */
    private var isPlaying = false

    /**
     * Built from the host activity's class name, so instances in different activities register
     * under different tags.
     */
    private val callbackTag get() = TAG + "/" + context.javaClass.simpleName

    init {
        (context as BaseActivity).activityComponent.inject(this)
        binding.playPauseButton.setOnClickListener { if (isPlaying) ttsPlayer.pause() else ttsPlayer.play() }
        binding.forwardButton.setOnClickListener { ttsPlayer.seekForward() }
        binding.rewindButton.setOnClickListener { ttsPlayer.seekBackward() }
        binding.skipNextButton.setOnClickListener { ttsPlayer.next() }
        binding.skipPreviousButton.setOnClickListener { ttsPlayer.previous() }
        showPlaying(false)
    }

    /**
     * On connect the whole state is replayed, so a view attached during playback shows the current
     * item, position and button at once.
     */
    override fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState) {
        onMediaMetadataChanged(ttsPlayerUiState)
        onPlaybackStateChanged(ttsPlayerUiState)
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState) {
        binding.currentTitle.text = ttsPlayerUiState.currentItem?.title
        onPositionChanged(ttsPlayerUiState.position, ttsPlayerUiState.duration)
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) = showPlaying(ttsPlayerUiState.isPlaying)

    override fun onPositionChanged(position: Int, duration: Int) {
        // max is set before progress because a ProgressBar clamps progress to its current max: 90
        // of 120 with an old max of 60 would otherwise show as 60.
        binding.seekBar.max = duration
        binding.seekBar.progress = position
    }

    private fun showPlaying(playing: Boolean) {
        isPlaying = playing
        // The description names the action a tap will take, so it reads "pause" while playing.
        binding.playPauseButton.contentDescription =
            context.getString(if (playing) R.string.audio_contentdescription_pause else R.string.audio_contentdescription_play)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Registered only while attached, so a detached view gets no updates.
        ttsPlayer.registerCallback(callbackTag, this)
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        ttsPlayer.unregisterCallback(callbackTag)
    }

    companion object {
        private const val TAG = "AudioTTSAccessibilityView"
    }
}
