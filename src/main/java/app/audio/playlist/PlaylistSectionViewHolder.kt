/*
 * Renders a section header row in the audio playlist. In podcast mode bind wraps the item title in
 * the episodes string resource; otherwise it shows the title as is. It then applies the dark or
 * light pair of text and background colours, as chosen when the holder was built.
 */
package app.audio.playlist

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R

import app.ui.binding.AudioPlayerSectionBinding

class PlaylistSectionViewHolder(private val binding: AudioPlayerSectionBinding,
                                private val darkMode: Boolean,
                                private val podcastMode: Boolean): RecyclerView.ViewHolder(binding.root) {

    fun bind(playlistItem: PlaylistItem) {
        val context = binding.root.context
        binding.apply {
            text.text = if (podcastMode) context.getString(R.string.audio_podcast_episodes, playlistItem.title) else playlistItem.title
            if (darkMode) {
                text.setTextColor(ContextCompat.getColor(context, R.color.audio_list_section_darkmode))
                text.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_section_background_darkmode))
            } else {
                text.setTextColor(ContextCompat.getColor(context, R.color.audio_list_section))
                text.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_section_background))
            }
        }
    }

}
