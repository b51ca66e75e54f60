/*
 * Keeps the app's foreground flag as one observable state, where null means it was never set or
 * was reset.
 */
package app.events

import logging.Logger
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object AppStateHolder {

    data class AppState(
        val isForeground: Boolean,
    )

    private val _state = MutableStateFlow<AppState?>(null)
    val state = _state.asStateFlow()

    fun setState(newState: AppState) {
        /**
         * StateFlow already drops equal values, so this check only keeps the log to real changes.
         */
        if(_state.value != newState) {
            Logger.p("AppState -> update state, new state: $newState")
            _state.value = newState
        }
    }
    fun reset() {
        Logger.p("AppState -> reset state to null")
        _state.value = null
    }
}
