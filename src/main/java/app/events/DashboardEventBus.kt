/*
 * Broadcasts dashboard events to current collectors of dashboardEvents. Each send launches a new
 * coroutine on the IO dispatcher, so callers return without suspending.
 */
package app.events

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.asFlow
import kotlinx.coroutines.flow.asSharedFlow
import kotlinx.coroutines.flow.emitAll
import kotlinx.coroutines.launch
import logging.Logger

object DashboardEventBus {

    /**
     * There is no replay and no buffer, so an event emitted while nothing collects is lost.
     */
    private val dashboardEventFlow = MutableSharedFlow<DashboardEvent>()
    val dashboardEvents = dashboardEventFlow.asSharedFlow()

    /**
     * The list keeps its order within one call, but separate calls run in separate coroutines and
     * may interleave.
     */
    fun sendEvents (dashboardEvents: List<DashboardEvent>) {
        CoroutineScope(Dispatchers.IO).launch {
            Logger.log("ReloadWidgetEvent -> send multiple events: $dashboardEvents")
            dashboardEventFlow.emitAll(dashboardEvents.asFlow())
        }
    }

    fun sendEvent (dashboardEvent: DashboardEvent) {
        CoroutineScope(Dispatchers.IO).launch {
            Logger.log("ReloadWidgetEvent -> send single event: $dashboardEvent")
            dashboardEventFlow.emit(dashboardEvent)
        }
    }

}
