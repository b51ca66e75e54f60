/*
 * Drives the contextual action bar shown while issues are selected in edit mode.
 * onCreateActionMode keeps the mode and its menu, inflates the menu and tints both icons. After
 * that, updateSelectionTitle writes the selection count into the title and enables or greys out
 * delete through updateDeleteState. Item clicks and the end of the mode are forwarded to the
 * fragment given by setFragment. Before onCreateActionMode runs, title and delete updates do
 * nothing, because no mode or menu is stored yet.
 */
package app.layout

import android.content.Context
import android.view.Menu
import android.view.MenuItem
import androidx.appcompat.view.ActionMode
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import logging.Logger
import app.ui.ViewUtil
import at.apa.pdfwlclient.ui.main.personal.myissues.MyIssuesFragment
import at.apa.pdfwlclient.whitelabel.R

/**
 * ActionMode Callback for issue actions. Is created for selection of one or more
 * issue entries - in edit mode.
 *
 *
 * Allows deleting the selected issues and selecting all issues.
 */
class MyIssuesActionModeCallback(
        private val context: Context, private val viewUtil: ViewUtil) : ActionMode.Callback {
    /**
     * Receives the click and destroy callbacks. When it is not null it must be a MyIssuesFragment,
     * since each use casts it to that type.
     */
    private var fragment: Fragment? = null
    private var actionMode: ActionMode? = null
    private var menu: Menu? = null

    /**
     * For 3 selected issues the title becomes 3 followed by the localized selected text, and
     * delete is enabled. For 0 the title is cleared and delete is disabled.
     */
    fun updateSelectionTitle(selectionCount: Int) {
        val mode = actionMode
        if (mode != null) {
            if (selectionCount == 0) {
                mode.title = ""
                updateDeleteState(false)
            } else {
                mode.title = "${selectionCount} ${fragment?.requireActivity()?.resources?.getString(R.string.myissues_selected)}"
                updateDeleteState(true)
            }
        }
    }

    /**
     * Disables or enables delete action
     *
     * @param enableDelete whether the delete action is enabled
     */
    private fun updateDeleteState(enableDelete: Boolean) {
        val color: Int
        if (enableDelete) {
            color = ContextCompat.getColor(context, R.color.toolbar_icon_tint)
        } else {
            color = ContextCompat.getColor(context, R.color.toolbar_icon_tint_disabled)
        }
        // Besides disabling the item, its icon is retinted so the disabled state is visible.
        menu?.let {
            val deletMenuItem = it.findItem(R.id.menu_edit_delete_issues)
            deletMenuItem.isEnabled = enableDelete
            viewUtil.tintDrawable(deletMenuItem.icon, color)
        }
    }


    fun setFragment(fragment: Fragment?) {
        this.fragment = fragment
    }


    /**
     * Ids other than delete and select-all are ignored, and nothing is forwarded when no fragment
     * is set.
     */
    override fun onActionItemClicked(mode: ActionMode, item: MenuItem): Boolean {
        val itemId = item.itemId
        if (itemId == R.id.menu_edit_delete_issues) {
            (fragment as MyIssuesFragment?)?.deleteSelectedIssues()
        } else if (itemId == R.id.menu_edit_selectall) {
            (fragment as MyIssuesFragment?)?.toggleAllSelection()
        }
        return false
    }


    /**
     * Storing the mode and menu here is what lets later selection updates change the title and
     * delete state. Returning true lets the mode start.
     */
    override fun onCreateActionMode(mode: ActionMode, menu: Menu): Boolean {
        actionMode = mode
        this.menu = menu
        val inflater = mode.menuInflater
        inflater.inflate(R.menu.menu_myissues_actionmode, menu)
        val color = ContextCompat.getColor(context, R.color.toolbar_icon_tint)
        viewUtil.tintDrawable(menu.findItem(R.id.menu_edit_delete_issues).icon, color)
        viewUtil.tintDrawable(menu.findItem(R.id.menu_edit_selectall).icon, color)
        return true
    }


    override fun onDestroyActionMode(mode: ActionMode) {
        Logger.channel.debug("## onDestroyActionMode MyIssuesActionModeCallback")
        (fragment as MyIssuesFragment?)?.onFinishedActionMode()
    }


    override fun onPrepareActionMode(mode: ActionMode, menu: Menu): Boolean {
        return true
    }

}
