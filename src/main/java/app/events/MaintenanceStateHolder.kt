/*
 * Holds the latest maintenance status, its url and a refresh flag as a StateFlow that is null
 * until setState is first called.
 */
package app.events

import logging.Logger
import app.ui.DebugLog
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object MaintenanceStateHolder {

    data class MaintenanceState(
        val isMaintenanceActive: Boolean,
        val url: String,
        val isRefreshLayoutsAfterBecomingActive: Boolean
    )

    private val _state = MutableStateFlow<MaintenanceState?>(null)
    val state = _state.asStateFlow()

    fun setState(newState: MaintenanceState) {
        /**
         * There is no equality check here, so a repeated state is still logged, although StateFlow
         * gives collectors nothing new for it.
         */
        DebugLog.f(Logger, "Maintenance -> MaintenanceState -> update state, new state: $newState")
        _state.value = newState
    }
}
