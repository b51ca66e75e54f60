/*
 * The presenter shows and hides a loading state, then hands over the loaded podcast for the
 * player.
 */
package app.audio.playlist

import at.apa.pdfwlclient.data.model.AudioPlayerObject

/**
 * The screen of a podcast's episodes, as its presenter sees it.
 */
interface AudioPodcastPlaylistView {
    fun showLoading()
    fun hideLoading()
    fun showAudioPlayer(audioPlayerObject: AudioPlayerObject)
}
