/*
 * Connects a shared playlist adapter's select, play and pause callbacks to a TtsPlayer through
 * open handlers that subclasses can override. bindListeners has to run before the adapter raises
 * any callback, and every handler uses the player passed to it at bind time. Only a row click has
 * its own logic; the play and pause buttons go straight to the player.
 */
package app.audio

import app.audio.playlist.AudioSharedPlaylistAdapter
import logging.Logger
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.data.model.PlaylistItem

open class TtsPlaylistController {
    fun bindListeners(audioTtsListAdapter: AudioSharedPlaylistAdapter , ttsPlayer: TtsPlayer) {
        audioTtsListAdapter.selectListener = { clickedTtsListItem, position ->
            handleItemClick(clickedTtsListItem, position, ttsPlayer)
        }

        audioTtsListAdapter.playListener = { clickedTtsListItem, position ->
            onPlayClick(clickedTtsListItem, position, ttsPlayer)
        }

        audioTtsListAdapter.pauseListener = {clickedTtsListItem, position ->
            onPauseClick(clickedTtsListItem, position, ttsPlayer)
        }
    }

    /**
     * An unselected item is started through playItem, which scrolls to it. A click on the item
     * that is already selected toggles playback instead, pausing if currentlyPlaying is set and
     * resuming otherwise.
     */
    open fun handleItemClick(clickedTtsListItem: PlaylistItem, position: Int, ttsPlayer: TtsPlayer) {
        Logger.debug("Audio -> handleTtsPlaylistOnItemClick item=$clickedTtsListItem")
        if (!clickedTtsListItem.selectedItem) {
            ttsPlayer.playItem(clickedTtsListItem, scrollToItem = true)
        } else if (clickedTtsListItem.currentlyPlaying) {
            ttsPlayer.pause()
        } else {
            ttsPlayer.play()
        }
    }

    open fun onPauseClick(clickedTtsListItem: PlaylistItem, position: Int, ttsPlayer: TtsPlayer) {
        Logger.info("Audio -> onPauseClick item: $clickedTtsListItem, position: $position")
        ttsPlayer.pause()
    }

    open fun onPlayClick(clickedTtsListItem: PlaylistItem, position: Int, ttsPlayer: TtsPlayer) {
        Logger.info("Audio -> onPlayClick item: $clickedTtsListItem, position: $position")
        ttsPlayer.play()
    }
}
