/*
 * run() only calls the controller's ensureAboDeviceLimit; no other state is kept.
 */
package app.issueopen

class IssueRefreshContinuation(private val controller: IssueOpenController) {
    suspend fun run() {
        controller.ensureAboDeviceLimit()
    }
}
