/*
 * Holds the latest navigation request in a StateFlow, which new collectors also receive. Calling
 * clear stops that replay and lets an equal request be sent again.
 */
package app.events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger

object NavigationEventBus {
    private val navigationEventState = MutableStateFlow<NavigationEvent?>(null)
    val navigationEvents = navigationEventState.asStateFlow()

    fun send (navigationEvent: NavigationEvent) {
        if (navigationEventState.value != navigationEvent){
            Logger.log("NavigationEvent -> send: $navigationEvent")
            navigationEventState.value = navigationEvent
        }
    }

    fun clear() {
        navigationEventState.value = null
    }
}
