/*
 * Dialogs the drawer presenter can open, plus a context lookup that works when the implementing
 * class is itself a Context.
 */
package presenter

import android.content.Context
import at.apa.pdfwlclient.data.model.api.ClientUpdateInfo

/** The main screen with its drawer, as the drawer presenter sees it. */
interface NavigationDrawerView {
    fun showRatingDialog()
    fun showClientUpdateDialog(info: ClientUpdateInfo)

    /** The screen's context for texts and dialogs, null when the view is no context. */
    fun asContext(): Context? = this as? Context
}
