package app.ui

import android.content.Context
import androidx.appcompat.app.AlertDialog
import at.apa.pdfwlclient.whitelabel.R

/**
 * Plain message dialogs with one OK button.
 */
object MessageDialogs {
    val instance: MessageDialogs get() = this

    fun create(context: Context, message: String): AlertDialog =
        AlertDialog.Builder(context, R.style.AppCompatAlertDialogStyle)
            .setMessage(message)
            .setPositiveButton(R.string.ok, null)
            .create()

    /**
     * Runs the block for the given context (the caller's own code, such as opening the store).
     */
    fun runWithContext(context: Context, block: () -> Unit) = block()
}
