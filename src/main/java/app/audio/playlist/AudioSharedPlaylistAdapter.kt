/*
 * Renders one flat list in which section headers and playable items sit side by side, with two
 * view types. Podcast and text-to-speech states both go through mark, which flags the one selected
 * item and whether it plays, then redraws every row. updateProgress changes one row only. A
 * playable row's index is counted without headers, matching the player's episode list, which drops
 * sections too.
 */
package app.audio.playlist

import android.annotation.SuppressLint
import android.app.Activity
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.audio.AudioPlayer.AudioPlayerUiState
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.binding.AudioPlayerRowBinding
import app.ui.binding.AudioPlayerSectionBinding
import at.apa.pdfwlclient.audio.tts.TtsPlayer.TtsPlayerUiState
import at.apa.pdfwlclient.data.model.PlaylistItem
import at.apa.pdfwlclient.ui.articlereader.ArticleReaderActivity

/**
 * The rows of a podcast's episodes or of the articles that text-to-speech reads, under their
 * section headers. The listeners get the tapped item and its index among the playable items.
 */
@SuppressLint("NotifyDataSetChanged")
class AudioSharedPlaylistAdapter(
    private val isPodcast: Boolean,
    private val activity: Activity,
    private val dateUtil: DateUtil,
    private val deviceHelper: DeviceHelper
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    var selectListener: ((PlaylistItem, Int) -> Unit)? = null
    var playListener: ((PlaylistItem, Int) -> Unit)? = null
    var pauseListener: ((PlaylistItem, Int) -> Unit)? = null
    var infoListener: ((PlaylistItem) -> Unit)? = null

    private var items: List<PlaylistItem> = emptyList()
    /**
     * Kept from setItems so that mark can scroll later; before the first setItems no scroll
     * happens.
     */
    private var recyclerView: RecyclerView? = null

    // Dark colours are the article reader's, as everywhere in the player.
    private val darkMode get() = activity is ArticleReaderActivity && activity.preferencesHelper.getArticlereaderDarkmode()

    fun setItems(items: List<PlaylistItem>, recyclerView: RecyclerView) {
        this.items = items
        this.recyclerView = recyclerView
        notifyDataSetChanged()
        // Opens at the selected item. indexOfFirst gives -1 when none is selected, and takeIf
        // drops it.
        items.indexOfFirst { it.selectedItem }.takeIf { it >= 0 }?.let { recyclerView.scrollToPosition(it) }
    }

    fun updateState(ttsPlayerUiState: TtsPlayerUiState) {
        // A text-to-speech state without a current item changes nothing.
        val item = ttsPlayerUiState.currentItem ?: return
        mark(item.id, ttsPlayerUiState.isPlaying, ttsPlayerUiState.scrollToItem)
    }

    /**
     * Podcast updates never scroll; the media id is the episode id, so it matches the row.
     */
    fun updateState(audioPlayerUiState: AudioPlayerUiState) =
        mark(audioPlayerUiState.mediaItem.mediaId, audioPlayerUiState.isPlaying, false)

    fun updateProgress(playlistItemId: String, progressInMillis: Long) {
        // Headers are skipped even when one carries the same id.
        val index = items.indexOfFirst { it.id == playlistItemId && !it.isSection }
        if (index >= 0) {
            // Stored on the item itself, so later rebinds keep showing it.
            items[index].currentProgress = progressInMillis.toInt()
            notifyItemChanged(index)
        }
    }

    fun refresh() = notifyDataSetChanged()

    private fun mark(currentId: String, isPlaying: Boolean, scrollToItem: Boolean) {
        items.forEach {
            // Only playable items with the current id are selected; everything else, headers
            // included, is cleared.
            it.selectedItem = !it.isSection && it.id == currentId
            it.currentlyPlaying = it.selectedItem && isPlaying
        }
        notifyDataSetChanged()
        if (scrollToItem) {
            items.indexOfFirst { it.selectedItem }.takeIf { it >= 0 }?.let { recyclerView?.scrollToPosition(it) }
        }
    }

    override fun getItemViewType(position: Int) = if (items[position].isSection) TYPE_SECTION else TYPE_ITEM

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == TYPE_SECTION) {
            PlaylistSectionViewHolder(AudioPlayerSectionBinding.inflate(inflater, parent, false), darkMode, isPodcast)
        } else {
            // With TalkBack the accessibility player above the list plays the articles.
            val hideControls = !isPodcast && deviceHelper.isTalkBackActive(activity)
            // hideControls is fixed when the holder is created, so a TalkBack change reaches only
            // rows inflated after it.
            AudioPodcastViewHolder(AudioPlayerRowBinding.inflate(inflater, parent, false), darkMode, isPodcast, hideControls)
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val item = items[position]
        when (holder) {
            is PlaylistSectionViewHolder -> holder.bind(item)
            is AudioPodcastViewHolder -> {
                // Example: with headers at positions 0 and 3, the item at position 4 has items 1
                // and 2 before it, so its index is 2.
                val index = items.subList(0, position).count { !it.isSection }
                // A numeric duration is formatted by dateUtil; any other text is shown unchanged.
                val duration = item.duration.toLongOrNull()?.let { dateUtil.formatDuration(it) } ?: item.duration
                holder.bind(item, index, duration)
            }
        }
    }

    override fun getItemCount() = items.size

    companion object {
        private const val TYPE_SECTION = 0
        private const val TYPE_ITEM = 1
    }
}
