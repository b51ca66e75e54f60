/*
 * Inflates the device info layout, fills it from the caller's strings and shows it in an
 * AlertDialog whose OK button only dismisses it.
 */
package util

import android.content.Context
import android.view.LayoutInflater
import android.view.MenuItem
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.widget.Toolbar
import app.ui.binding.DeviceInfoDialogBinding
import at.apa.pdfwlclient.whitelabel.R

/**
 * The developer menu's device infos (dialog_deviceinfo): the device in the toolbar, whose share entry
 * is handed to the caller, then device id, client version, app version, git revision, download
 * size, region and device type, one line each, in the order the caller gives them.
 */
object AppInfoDialog {
    /**
     * lines needs at least eight entries: index 0 becomes the toolbar subtitle, and 1 to 7 fill
     * the seven text lines in order. Fewer entries throw; extra ones are ignored.
     */
    fun show(context: Context, onMenuItemClick: Toolbar.OnMenuItemClickListener, vararg lines: String) {
        val binding = DeviceInfoDialogBinding.inflate(LayoutInflater.from(context))
        binding.toolbar.apply {
            title = context.getString(R.string.app_info_title)
            subtitle = lines[0]
            // The share item is added in code and always shown; its click reaches onMenuItemClick
            // with the id menu_share.
            menu.add(0, R.id.menu_share, 0, R.string.app_info_share).setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS)
            setOnMenuItemClickListener(onMenuItemClick)
        }
        listOf(
            binding.textDeviceid, binding.textClientversion, binding.textVersion, binding.textGitrevision,
            binding.textFilesize, binding.textRegion, binding.textDeviceType
        ).forEachIndexed { index, view -> view.text = lines[index + 1] }
        AlertDialog.Builder(context)
            .setView(binding.root)
            .setPositiveButton(R.string.ok, null)
            .show()
    }
}
