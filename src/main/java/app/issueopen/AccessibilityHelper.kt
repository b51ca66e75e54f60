/*
 * Posts a spoken announcement through AccessibilityAnnouncer, using a localised resource string
 * and the context given at construction.
 */
package app.issueopen

import android.content.Context
import app.ui.AccessibilityAnnouncer
import at.apa.pdfwlclient.whitelabel.R

/** Tells TalkBack users what happens while an issue opens. */
class AccessibilityHelper(private val context: Context) {
    fun announceDownloadStarted() =
        AccessibilityAnnouncer.announce(context, context.getString(R.string.accessibility_download_started))
}
