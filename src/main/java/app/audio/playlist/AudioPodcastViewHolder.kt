/*
 * Binds one audio playlist row and sends its taps back to the owning AudioSharedPlaylistAdapter.
 * bind fills the title and HTML lead and swaps play and pause buttons by currentlyPlaying. It
 * tints the selection strip, picks one of three duration texts when progress is shown, and applies
 * dark or light colours. hideControls is applied last. The click handlers look up the adapter's
 * listeners at tap time, so they reach a listener only while the row is bound to that adapter
 * type.
 */
package app.audio.playlist

import android.content.Context
import android.view.View

import androidx.core.content.ContextCompat
import androidx.core.text.HtmlCompat
import androidx.recyclerview.widget.RecyclerView

import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.whitelabel.R

import app.ui.binding.AudioPlayerRowBinding

class AudioPodcastViewHolder(
    private val binding: AudioPlayerRowBinding,
    private val darkMode: Boolean,
    private val showProgress: Boolean,
    private val hideControls: Boolean
) : RecyclerView.ViewHolder(binding.root) {

    // Formats a duration in seconds as hours and minutes, rounding the minutes up
    private fun formatRemaining(context: Context, remaining: Long): String {
        // Adding 59 before the division rounds a partial minute up, e.g. 3661 s gives 3720 / 60 =
        // 62, and 62 % 60 = 2 minutes, next to 1 hour; 125 s gives 3 minutes.
        val minute = (remaining + 59) / 60 % 60
        // Hours wrap modulo 24, so 90000 s shows as 1 hour.
        val hour = remaining / 3600 % 24

        // The hour part is shown only from 3600 s up; shorter durations show minutes alone.
        return if (remaining >= 3600)
            String.format(
                "%d %s %d %s",
                hour,
                context.getString(R.string.audio_podcast_remaining_duration_hour),
                minute,
                context.getString(R.string.audio_podcast_remaining_duration_minute)
            )
        else
            String.format(
                "%d %s",
                minute,
                context.getString(R.string.audio_podcast_remaining_duration_minute)
            )

    }

    fun bind(
        item: PlaylistItem,
        podcastIndex: Int?,
        podcastDurationStr: String
    ) {
        val context = binding.root.context
        binding.apply {
            audioTitle.text = item.title
            audioLead.text = HtmlCompat.fromHtml(item.lead, HtmlCompat.FROM_HTML_MODE_LEGACY)

            // A tap anywhere on the row selects the item through onProgressClick.
            root.setOnClickListener { onProgressClick(podcastIndex, this@AudioPodcastViewHolder, item, it) }

            // Exactly one of play and pause is visible. The hidden one gets a null listener so a
            // reused row keeps no click handler from its previous item.
            if (item.currentlyPlaying) {
                playButton.visibility = View.GONE
                playButton.setOnClickListener(null)
                pauseButton.visibility = View.VISIBLE
                pauseButton.setOnClickListener { onPlayClick(this@AudioPodcastViewHolder, item, it) }
            } else {
                pauseButton.visibility = View.GONE
                pauseButton.setOnClickListener(null)
                playButton.visibility = View.VISIBLE
                // On an item that is not selected, the first tap on play selects it; a tap on the
                // already selected item plays it (see onSelectClick).
                playButton.setOnClickListener { onSelectClick(podcastIndex, item, this@AudioPodcastViewHolder, it) }
            }
            when {
                // The else branch resets the strip to transparent, because the holder is reused
                // for other items and would otherwise keep the selection colour.
                item.selectedItem -> {
                    val bg = if (darkMode) ContextCompat.getColor(root.context, R.color.audio_list_selection_darkmode)
                    else ContextCompat.getColor(root.context, R.color.audio_list_selection)
                    audioSelection.setBackgroundColor(bg)
                }
                else -> audioSelection.setBackgroundColor(ContextCompat.getColor(root.context, R.color.transparent))
            }

            // With showProgress off, the row shows the raw duration string in ttsDurationText and
            // hides the info button.
            if (showProgress) {
                audioInfo.setOnClickListener { onInfoClick(this@AudioPodcastViewHolder, item, it) }
                if (item.currentlyPlaying) {
                    podcastDurationText.text =
                        root.context.getString(R.string.audio_podcast_currentlyplaying)
                } else if (item.currentProgress > 0 && item.duration.toLongOrNull() != null) {
                    // currentProgress is in milliseconds and duration in seconds, so duration
                    // "1800" with progress 600000 leaves 1800 - 600 = 1200 s, shown as 20 minutes.
                    // The toLongOrNull check above keeps this toLong from throwing.
                    val remainingDuration = item.duration.toLong() - item.currentProgress/1000
                    podcastDurationText.text =
                        root.context.getString(R.string.audio_podcast_remaining_duration, formatRemaining(binding.root.context, remainingDuration))
                } else {
                    // This is used when there is no progress yet or the duration is not numeric.
                    // It shows the preformatted string supplied by the caller.
                    podcastDurationText.text = root.context.getString(R.string.audio_podcast_duration, podcastDurationStr)
                }

                audioInfo.visibility = View.VISIBLE
                podcastDurationText.visibility = View.VISIBLE
                ttsDurationText.visibility = View.GONE
            } else {
                ttsDurationText.text = item.duration
                ttsDurationText.visibility = View.VISIBLE
                audioInfo.visibility = View.GONE
                podcastDurationText.visibility = View.GONE
            }
            if (darkMode) {
                audioTitle.setTextColor(ContextCompat.getColor(context, R.color.audio_list_title_darkmode))
                audioLead.setTextColor(ContextCompat.getColor(context, R.color.audio_list_lead_darkmode))
                ttsDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration_darkmode))
                podcastDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration_darkmode))
                audioDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_divider_darkmode))
                playButton.setColorFilter(ContextCompat.getColor(context, R.color.audio_player_buttons_darkmode))
                pauseButton.setColorFilter(ContextCompat.getColor(context, R.color.audio_player_buttons_darkmode))
            } else {
                audioTitle.setTextColor(ContextCompat.getColor(context, R.color.audio_list_title))
                audioLead.setTextColor(ContextCompat.getColor(context, R.color.audio_list_lead))
                ttsDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration))
                podcastDurationText.setTextColor(ContextCompat.getColor(context, R.color.audio_list_duration))
                audioDivider.setBackgroundColor(ContextCompat.getColor(context, R.color.audio_list_divider))
                playButton.setColorFilter(ContextCompat.getColor(context, R.color.audio_player_buttons))
                pauseButton.setColorFilter(ContextCompat.getColor(context, R.color.audio_player_buttons))
            }

            // This runs after all other visibility changes, so it overrides them. INVISIBLE keeps
            // the controls' layout space, so the row does not reflow.
            if (hideControls) {
                playButton.visibility = View.INVISIBLE
                pauseButton.visibility = View.INVISIBLE
                audioSelection.visibility = View.INVISIBLE
            }
        }
    }

    /**
     * Reports the podcast index, not the adapter position, to selectListener. A null index or an
     * adapter of another type does nothing, and the cast throws if the adapter is a different
     * class.
     */
    private fun onProgressClick(
        podcastIndex: Int?,
        viewHolder: AudioPodcastViewHolder,
        playlistItem: PlaylistItem,
        it: View
    ) {
        podcastIndex?.let { index ->
            (viewHolder.bindingAdapter as AudioSharedPlaylistAdapter?)?.selectListener
                ?.invoke(playlistItem, index)
        }
    }

    /**
     * Unlike select and play, pause reports bindingAdapterPosition, which is
     * RecyclerView.NO_POSITION once the row is no longer bound.
     */
    private fun onPlayClick(
        viewHolder: AudioPodcastViewHolder,
        playListItem: PlaylistItem,
        it: View
    ) {
        (viewHolder.bindingAdapter as AudioSharedPlaylistAdapter?)?.pauseListener
            ?.invoke(playListItem, viewHolder.bindingAdapterPosition)
    }


    /**
     * infoListener receives only the item, without any index.
     */
    private fun onInfoClick(
        viewHolder: AudioPodcastViewHolder,
        playListItem: PlaylistItem,
        it: View
    ) {
        (viewHolder.bindingAdapter as AudioSharedPlaylistAdapter?)?.infoListener?.invoke(playListItem)
    }

    private fun onSelectClick(
        podcastIndex: Int?,
        playlistItem: PlaylistItem,
        viewHolder: AudioPodcastViewHolder,
        it: View
    ) {
        // A null index drops the tap, so rows bound without an index can neither be selected nor
        // played.
        podcastIndex?.let { index ->
            if (playlistItem.selectedItem)
                (viewHolder.bindingAdapter as AudioSharedPlaylistAdapter?)?.playListener
                    ?.invoke(playlistItem, index)
            else
                (viewHolder.bindingAdapter as AudioSharedPlaylistAdapter?)?.selectListener
                    ?.invoke(playlistItem, index)
        }
    }
}
