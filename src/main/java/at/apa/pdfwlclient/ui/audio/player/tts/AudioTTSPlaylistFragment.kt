/*
 * Shows the text-to-speech playlist and keeps its adapter in step with the TTS player. After
 * injection in onCreate, refreshContent registers this fragment as a player callback under logTag,
 * and releaseResources unregisters it with the same key. Connected, metadata and playback-state
 * events each push the player's current UI state into the playlist adapter. When the playlist is
 * ready, the controller binds adapter and player together, unless there is no adapter yet. The
 * audio object is read from the player on every access rather than stored here.
 */
package at.apa.pdfwlclient.ui.audio.player.tts

import android.os.Bundle
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import app.audio.TtsPlaylistController
import logging.Logger
import javax.inject.Inject

class AudioTTSPlaylistFragment : AudioSharedPlaylistFragment(), TtsPlayer.TtsPlayerCallback {

    companion object {
        val TAG: String = AudioTTSPlaylistFragment::class.java.simpleName
    }

    @Inject
    lateinit var ttsPlayer: TtsPlayer

    /**
     * Created with the fragment and reused for every onPlaylistReady call.
     */
    private val connector = TtsPlaylistController()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

    override fun onPlaylistLoaded() {}

    override fun onPlayerConnected(ttsPlayerUiState: TtsPlayer.TtsPlayerUiState) {
        Logger.logV("Audio -> onPlayerConnected $logTag, ttsPlayerUiState=$ttsPlayerUiState")
        playlistAdapter?.updateState(ttsPlayerUiState)
    }

    override fun onPlayerDisconnected() {}

    override fun onPlaylistUnloaded() {}

    override fun onMediaMetadataChanged(ttsPlayerUiState: TtsPlayer.TtsPlayerUiState) {
        Logger.logV("Audio -> onMediaMetadataChange $logTag, ttsPlayerUiState=$ttsPlayerUiState")
        playlistAdapter?.updateState(ttsPlayerUiState)
    }

    override fun onPlaybackStateChanged(ttsPlayerUiState: TtsPlayer.TtsPlayerUiState) {
        Logger.logV("Audio -> onPlaybackStateChanged $logTag, ttsPlayerUiState=$ttsPlayerUiState")
        playlistAdapter?.updateState(ttsPlayerUiState)
    }

    override fun onPositionChanged(position: Int, duration: Int) {
    }

    override fun onPlaylistReady() {
        if (playlistAdapter == null) {
            return
        }
        connector.bindListeners(playlistAdapter!!, ttsPlayer)
    }

    override val audioObject: AudioPlayerObject?
        get() = ttsPlayer.getAudioPlayerObject()

    override fun refreshContent() {
        ttsPlayer.registerCallback(logTag, this)
    }

    /**
     * Key used for both registerCallback and unregisterCallback, so both calls must run while
     * attached to the same activity; requireActivity throws if the fragment is detached.
     */
    override val logTag: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun releaseResources() {
        ttsPlayer.unregisterCallback(logTag)
    }

}
