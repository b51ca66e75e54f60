/*
 * A playlist screen that lists the current AudioPlayerObject's items and keeps the list adapter in
 * step with the shared AudioPlayer. The listener is registered in refreshContent and removed in
 * releaseResources. The connect, metadata and playback callbacks pass the full ui state to the
 * adapter, while onProgressSaved updates the progress of a single item. Once onPlaylistReady
 * reports an adapter, a PlaylistBinder ties it to the player and info taps open the details
 * activity. All adapter calls are null-safe, so events that arrive before the adapter exists are
 * dropped.
 */
package at.apa.pdfwlclient.ui.audio.player.podcast

import android.os.Bundle
import logging.Logger
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.audio.AudioPodcastDetailsActivity
import at.apa.pdfwlclient.ui.audio.AudioPodcastPlaylistActivity
import at.apa.pdfwlclient.ui.audio.player.shared.AudioSharedPlaylistFragment
import binder.PlaylistBinder
import app.audio.AudioPlayer
import app.audio.AudioPlayer.AudioPlayerUiState
import javax.inject.Inject

class AudioPodcastPlaylistFragment : AudioSharedPlaylistFragment(), AudioPlayer.Listener {

    private val binder = PlaylistBinder()

    @Inject
    lateinit var audioPlayer: AudioPlayer

    override fun refreshContent() {
        audioPlayer.register(logName, this)
    }

    /**
     * The object is read fresh from the player on every access, not cached in the fragment.
     */
    override val audioObject: AudioPlayerObject
        get() = audioPlayer.currentPlayerObject()

    val logName: String
        get() = "$TAG/${requireActivity().javaClass.simpleName}"

    override fun onMediaMetadataChange(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onMediaMetadataChange $logName, audioPlayerUiState=$audioPlayerUiState")
        playlistAdapter?.updateState(audioPlayerUiState)
    }

    override fun onPlayerConnected(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlayerConnected $logName, audioPlayerUiState=$audioPlayerUiState")
        playlistAdapter?.updateState(audioPlayerUiState)
    }

    override fun onIsLoadingChanged(playlistItemId: String, isLoading: Boolean) {
    }

    override fun onPlayerStopped() {
    }

    override fun onPlaybackStateChanged(audioPlayerUiState: AudioPlayerUiState) {
        Logger.d("Audio -> onPlaybackStateChanged $logName, audioPlayerUiState=$audioPlayerUiState")
        playlistAdapter?.updateState(audioPlayerUiState)
    }

    override fun onProgressSaved(playlistItemId: String, progressInMillis: Long) {
        Logger.d("Audio -> onProgressSaved ${AudioPodcastPlaylistActivity.tag}, playlistItemId=$playlistItemId, progressInMillis: $progressInMillis")

        playlistAdapter?.updateProgress(playlistItemId, progressInMillis)
    }

    override fun onPlaylistReady() {
        // A local copy is needed to smart-cast a mutable property to non-null.
        val adapter = playlistAdapter
        if (adapter != null) {
            binder.bind(adapter, audioPlayer)

            // Each call to onPlaylistReady replaces the listener instead of adding another one.
            adapter.infoListener = { item ->
                openDetails(this, item)
            }

        }
    }

    /**
     * if we clicked on a play item, we open the Audio Podcast Details View
     */
    private fun openDetails(fragment: AudioPodcastPlaylistFragment, item: PlaylistItem) {
        // Only the title and lead reach the details screen.
        AudioPodcastDetailsActivity.start(fragment.requireActivity(), item.title, item.lead)
    }

    override fun releaseResources() {
        audioPlayer.unregister(logName)
    }

    companion object {
        val TAG: String = AudioPodcastPlaylistFragment::class.java.simpleName
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        component.inject(this)
    }

}
