/*
 * Keeps its own copy of the bookmarks and binds them to cards. Selection lives in the listener,
 * which the adapter only asks through isSelected and isActionModeActive. Binds that carry the
 * fragment's selected or unselected payload only flip the selection icon; anything else runs the
 * full bind. setBookmarks notifies nothing, so the list redraws only on a later notify.
 */
package app.bookmarks

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.BookmarkItemBinding
import at.apa.pdfwlclient.data.model.Bookmark
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * The bookmark list: article title and lead, issue and date, a mark on bookmarks whose issue is not
 * on the device, and while editing whether each is selected. A tap opens the bookmark, or while
 * editing selects it; a long tap starts selecting.
 */
class BookmarksAdapter : RecyclerView.Adapter<BookmarksAdapter.BookmarkViewHolder>() {

    /**
     * A copy: later changes to the list given to setBookmarks do not reach it.
     */
    private val bookmarks = mutableListOf<Bookmark>()
    private var listener: BookmarkItemListener? = null

    fun setListener(listener: BookmarkItemListener?) {
        this.listener = listener
    }

    fun setBookmarks(bookmarkList: List<Bookmark>) {
        bookmarks.clear()
        bookmarks.addAll(bookmarkList)
    }

    fun getItem(position: Int) = bookmarks[position]

    /**
     * Every bookmark of that issue loses its not-on-device mark, and each such row is redrawn
     * alone.
     */
    fun setIssueReadable(issueId: String) {
        bookmarks.forEachIndexed { index, bookmark ->
            if (bookmark.issueId == issueId) {
                bookmark.isReadable = true
                notifyItemChanged(index)
            }
        }
    }

    fun removeByNewsItemIds(newsItemIds: List<String>) {
        // Removes every bookmark whose id is in the list, duplicates included.
        bookmarks.removeAll { it.newsItemId in newsItemIds }
        notifyDataSetChanged()
    }

    override fun getItemCount() = bookmarks.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        BookmarkViewHolder(BookmarkItemBinding.bind(LayoutInflater.from(parent.context).inflate(R.layout.item_bookmark, parent, false)))

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int, payloads: MutableList<Any>) {
        when {
            // Selected is checked first, so a payload list holding both ends up selected.
            payloads.contains(BookmarksFragment.SELECTED_PAYLOAD) -> holder.setSelected(true)
            payloads.contains(BookmarksFragment.UNSELECTED_PAYLOAD) -> holder.setSelected(false)
            else -> onBindViewHolder(holder, position)
        }
    }

    override fun onBindViewHolder(holder: BookmarkViewHolder, position: Int) {
        val bookmark = bookmarks[position]
        val binding = holder.binding
        binding.header.text = bookmark.newsItemName
        binding.lead.text = bookmark.newsItemLead
        binding.mutationName.text = bookmark.issueTitle
        // Shows the first ten characters of the date; a null date leaves the field empty.
        binding.date.text = bookmark.issueDate?.take(10)
        binding.statusIcon.visibility = if (bookmark.isReadable) View.GONE else View.VISIBLE
        // Read once per bind, so entering or leaving the action mode needs a rebind to show or
        // hide the icons.
        val editing = listener?.isActionModeActive() == true
        binding.selectionIcon.visibility = if (editing) View.VISIBLE else View.GONE
        holder.setSelected(editing && listener?.isSelected(position) == true)
        binding.cardView.setOnClickListener {
            val listener = listener ?: return@setOnClickListener
            // The position is read at tap time, so a row that has moved reports where it is now.
            // The bookmark opened is the one captured at bind.
            if (listener.isActionModeActive()) listener.onItemClick(holder.bindingAdapterPosition) else listener.onBookmarkClick(bookmark)
        }
        binding.cardView.setOnLongClickListener {
            listener?.onItemLongClick(holder.bindingAdapterPosition)
            // Returning true consumes the long tap, so no click follows it.
            true
        }
    }

    class BookmarkViewHolder(val binding: BookmarkItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun setSelected(selected: Boolean) {
            binding.selectionIcon.isActivated = selected
            // Unselected icons stay visible but faded.
            binding.selectionIcon.alpha = if (selected) 1f else 0.3f
        }
    }
}
