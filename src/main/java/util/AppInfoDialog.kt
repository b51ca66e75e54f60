package util

import android.content.Context
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import at.apa.pdfwlclient.whitelabel.R

/** The developer menu's device infos: one line each, under a toolbar whose share entry is handed to the caller. */
object AppInfoDialog {
    fun show(context: Context, onMenuItemClick: Toolbar.OnMenuItemClickListener, vararg lines: String) {
        val toolbar = Toolbar(context).apply {
            title = context.getString(R.string.app_info_title)
            menu.add(0, R.id.menu_share, 0, R.string.app_info_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(onMenuItemClick)
        }
        AlertDialog.Builder(context)
            .setCustomTitle(toolbar)
            .setMessage(lines.joinToString("\n"))
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
