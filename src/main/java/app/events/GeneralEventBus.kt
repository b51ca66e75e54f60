/*
 * Broadcasts GeneralEvent values to every current collector of events. sendEvent logs each event
 * and emits it from a new coroutine on the IO dispatcher.
 */
package app.events

import logging.Logger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.SharedFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.launch

object GeneralEventBus {
    /**
     * There is no replay or buffer, so an event sent while nobody collects is dropped, and late
     * collectors never see earlier events.
     */
    private val mutableEvents: MutableSharedFlow<GeneralEvent> =
        MutableSharedFlow()

    val events: SharedFlow<GeneralEvent> =
        mutableEvents.asSharedFlow()

    fun sendEvent(event: GeneralEvent) {
        Logger.p("GeneralEvent -> send: $event")
        // Each send gets its own coroutine, so the caller does not wait for collectors. Two quick
        // sends can therefore arrive in either order.
        CoroutineScope(Dispatchers.IO).launch {
            mutableEvents.emit(event)
        }
    }
}
