/*
 * Shows a message on whichever screen the weak callback still points to: a MainBaseFragment gets
 * showMessage, a BaseActivity gets showErrorMessage.
 */
package app.ui

import app.drawer.DashboardCallback
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainBaseFragment
import java.lang.ref.WeakReference

internal suspend fun displayMessageCopyTask(
    callback: WeakReference<DashboardCallback?>?,
    message: String
) {
    // A null wrapper, a cleared reference or any other callback type matches neither branch, so
    // the message is silently dropped.
    val dashboardCallback = callback?.get()
    if (dashboardCallback is MainBaseFragment) {
        dashboardCallback.showMessage(message)
    } else if (dashboardCallback is BaseActivity) {
        dashboardCallback.showErrorMessage(message)
    }
}
