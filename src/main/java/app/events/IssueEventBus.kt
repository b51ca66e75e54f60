/*
 * Broadcasts IssueEvent values to all current collectors. send and sendEvent behave the same: each
 * logs the event, then emits it from a fresh IO coroutine so callers return at once.
 */
package app.events

import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object IssueEventBus {
    /**
     * With no replay or buffer, emit waits for each active collector, and an event sent while no
     * collector is active is lost.
     */
    private val mutableEvents: MutableSharedFlow<IssueEvent> =
        MutableSharedFlow()

    val events: SharedFlow<IssueEvent> =
        mutableEvents.asSharedFlow()

    /** Callers reach the bus under these names too. */
    val instance: IssueEventBus get() = this
    fun send(issueEvent: IssueEvent) = sendEvent(issueEvent)

    fun sendEvent(issueEvent: IssueEvent) {
        Logger.p("IssueEvent -> send: $issueEvent")
        CoroutineScope(Dispatchers.IO).launch {
            mutableEvents.emit(issueEvent)
        }
    }
}
