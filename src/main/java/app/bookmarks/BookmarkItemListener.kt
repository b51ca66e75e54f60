/*
 * Taps arrive as a bookmark when not editing and as an adapter position while editing. isSelected
 * and isActionModeActive are asked on every bind to draw the selection state.
 */
package app.bookmarks

import at.apa.pdfwlclient.data.model.Bookmark

/** The screen behind the bookmark list: it opens bookmarks and keeps the selection while editing. */
interface BookmarkItemListener {
    fun onBookmarkClick(bookmark: Bookmark)
    fun onItemClick(position: Int)
    fun onItemLongClick(position: Int)
    fun isSelected(position: Int): Boolean
    fun isActionModeActive(): Boolean
}
