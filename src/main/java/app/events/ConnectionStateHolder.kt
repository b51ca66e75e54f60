/*
 * Publishes the latest internet and server reachability pair as a StateFlow that stays null until
 * the first setState call.
 */
package app.events

import logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object ConnectionStateHolder {
    data class ConnectionState(
        val isWithInternet: Boolean,
        val isServerReachable: Boolean
    )

    private val _state = MutableStateFlow<ConnectionState?>(null)
    val state = _state.asStateFlow()
    /**
     * Returns the object itself, for callers that reach it through an instance property.
     */
    val instance: ConnectionStateHolder get() = this

    fun setState(newState: ConnectionState) {
        if(_state.value != newState) {
            Logger.p("ConnectionState -> update state, new state: $newState")
            _state.value = newState
        }
    }
}
