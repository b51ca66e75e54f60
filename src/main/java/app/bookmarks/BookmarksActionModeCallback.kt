/*
 * Holds the action mode and its menu from onCreateActionMode until the mode ends, and routes the
 * two menu actions to the attached BookmarksFragment. The fragment reports its selection count
 * through updateSelectedCount, which does nothing until a mode exists. Ending the mode drops the
 * handle and tells the fragment to leave editing.
 */
package app.bookmarks

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import app.ui.ViewUtil
import at.apa.pdfwlclient.ui.main.personal.bookmarks.BookmarksFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * The action mode of the bookmark list while bookmarks are selected: the count in the title,
 * "select all" and "delete" (enabled once something is selected).
 */
class BookmarksActionModeCallback(private val context: Context, private val viewUtil: ViewUtil) : ActionMode.Callback {

    /**
     * May be null; menu actions and the end-of-mode call then reach no one.
     */
    private var fragment: BookmarksFragment? = null
    private var actionMode: ActionMode? = null
    private var menu: Menu? = null

    fun attachFragment(fragment: BookmarksFragment?) {
        this.fragment = fragment
    }

    fun updateSelectedCount(count: Int) {
        val mode = actionMode ?: return
        // Zero shows an empty title; 3 gives "3" followed by the selected label.
        mode.title = if (count == 0) "" else "$count ${context.getString(R.string.myissues_selected)}"
        menu?.findItem(R.id.menu_edit_delete_issues)?.let {
            it.isEnabled = count > 0
            // The tint follows the enabled state, so a disabled delete also looks disabled.
            viewUtil.tintDrawable(it.icon, ContextCompat.getColor(context, if (count > 0) R.color.toolbar_icon_tint else R.color.toolbar_icon_tint_disabled))
        }
    }

    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        this.menu = menu
        mode.menuInflater.inflate(R.menu.menu_myissues_actionmode, menu)
        return true
    }

    override fun onPrepareActionMode(mode: ActionMode, menu: Menu) = true

    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        when (item.itemId) {
            R.id.menu_edit_delete_issues -> fragment?.deleteSelectedBookmarks()
            R.id.menu_edit_selectall -> fragment?.toggleAllSelection()
        }
        return false
    }

    override fun onDestroyActionMode(mode: ActionMode) {
        // The menu stays set, but updateSelectedCount stops at the null mode from now on.
        actionMode = null
        fragment?.onFinishedActionMode()
    }
}
