/*
 * Asks bookmarkSyncHelper to register the device under the stored aboNumber, passing a callback
 * that posts BookmarksRegistered to GeneralEventBus.
 */
package app.issueopen

import app.events.GeneralEvent
import app.events.GeneralEventBus

class BookmarksLoadContinuation(private val controller: IssueOpenController) {
    suspend fun run() {
        controller.bookmarkSyncHelper.registerDevice(controller.preferencesHelper.aboNumber) { 
            GeneralEventBus.sendEvent(GeneralEvent.BookmarksRegistered)
        }
    }
}
