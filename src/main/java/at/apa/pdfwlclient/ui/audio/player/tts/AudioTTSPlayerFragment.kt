/*
 * Connects the shared full player screen to TtsPlayer. Every control hook becomes a player call,
 * and the player callbacks redraw the now-playing info, the seek bar and the play/pause button.
 * The fragment is registered under logName from onViewCreated to onDestroyView, the span in which
 * its binding exists.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import android.view.View
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerUiState
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlayerFragment
import javax.inject.Inject
import logging.Logger

/**
 * The expanded text-to-speech player: the article being read, its progress and the controls.
 */
class AudioTTSPlayerFragment : AudioSharedPlayerFragment(), TtsPlayer.TtsPlayerCallback {

    @Inject
    lateinit var ttsPlayer: TtsPlayer

    override val logName: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun onPlayClick() = ttsPlayer.play()

    override fun onPauseClick() = ttsPlayer.pause()

    override fun onForwardClick() = ttsPlayer.seekForward()

    override fun onRewindClick() = ttsPlayer.seekBackward()

    override fun onNextClick() = ttsPlayer.next()

    override fun onPreviousClick() = ttsPlayer.previous()

    /**
     * Closing stops the player itself, not only this screen.
     */
    override fun onCloseClick() = ttsPlayer.stop()

    override fun onPlayerConnected(ttsPlayerUiState: TtsPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $logName, ttsPlayerUiState=$ttsPlayerUiState")
        onMediaMetadataChanged(ttsPlayerUiState)
        onPlaybackStateChanged(ttsPlayerUiState)
    }

    override fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayerUiState) {
        val playlist = ttsPlayerUiState.audioPlayerObject
        // Passes the item title, the playlist title and its image; the image url may be null.
        updateNowPlaying(ttsPlayerUiState.currentItem?.title.orEmpty(), playlist?.title.orEmpty(), playlist?.imageUrl)
        onPositionChanged(ttsPlayerUiState.position, ttsPlayerUiState.duration)
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayerUiState) {
        // A playing player shows the pause control, and a paused one shows the play control.
        if (ttsPlayerUiState.isPlaying) showPauseButton() else showPlayButton()
    }

    override fun onPositionChanged(position: Int, duration: Int) {
        // max is set before progress, since a ProgressBar clamps progress to its current max.
        binding.seekBar.max = duration
        binding.seekBar.progress = position
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Every callback touches the views, so the player is followed while they exist.
        ttsPlayer.registerCallback(logName, this)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Removed as the views go, so no later callback touches a destroyed binding.
        ttsPlayer.unregisterCallback(logName)
    }

    companion object {
        val TAG: String = AudioTTSPlayerFragment::class.java.simpleName
    }
}
