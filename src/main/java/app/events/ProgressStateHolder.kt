/*
 * Keeps the current progress state in a StateFlow. An update equal to the current value is skipped
 * and not logged, and nothing here resets it to null.
 */
package app.events

import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger

object ProgressStateHolder {
    private val progressState = MutableStateFlow<ProgressState?>(null)
    val progressStates = progressState.asStateFlow()

    fun updateState (newState: ProgressState) {
        if (progressState.value != newState){
            Logger.log("ProgressState -> update state, new state: $newState")
            progressState.value = newState
        }
    }
}
