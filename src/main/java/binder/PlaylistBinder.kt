/*
 * Wires an adapter's select, play and pause listeners to an AudioPlayer. Each listener looks up
 * the episode list when it fires, not at bind time, so without a fixed object it uses whichever
 * one is playing at that moment.
 */
package binder

import app.audio.AudioPlayer
import app.audio.playlist.AudioSharedPlaylistAdapter
import at.apa.pdfwlclient.data.model.AudioPlayerObject

/**
 * Joins a list of podcast episodes to the player: a tap selects an episode, play plays the selected
 * one, pause pauses. The episodes are those of [audioPlayerObject], else of the podcast playing.
 */
class PlaylistBinder {
    fun bind(adapter: AudioSharedPlaylistAdapter, audioPlayer: AudioPlayer, audioPlayerObject: AudioPlayerObject? = null) {
        // Exactly one item ends up selected, compared by identity, and the adapter then redraws to
        // show it.
        adapter.selectListener = { item, _ ->
            val podcast = audioPlayerObject ?: audioPlayer.currentPlayerObject()
            podcast.playListItems.forEach { it.selectedItem = it === item }
            adapter.refresh()
        }
        adapter.playListener = { _, index ->
            audioPlayer.playItem(audioPlayerObject ?: audioPlayer.currentPlayerObject(), index)
        }
        adapter.pauseListener = { _, _ -> audioPlayer.pause() }
    }
}
