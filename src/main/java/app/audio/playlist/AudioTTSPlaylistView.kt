package app.audio.playlist

import android.content.Context
import androidx.annotation.StringRes
import at.apa.pdfwlclient.data.model.AudioPlayerObject

/**
 * The screen of the text-to-speech playlist, as its presenter sees it.
 */
interface AudioTTSPlaylistView {
    fun showProgressBar()
    fun hideProgressBar()
    fun showErrorMessageResource(@StringRes resId: Int)
    fun onAudioPlayerObjectCreated(audioPlayerObject: AudioPlayerObject)
    fun close()
    fun asContext(): Context? = this as? Context
}
