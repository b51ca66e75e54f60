/*
 * Holds the last push in a StateFlow for any collector. A push equal to the current value is
 * ignored until clear resets the value to null.
 */
package app.events

import at.apa.pdfwlclient.data.model.Push
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import logging.Logger

object PushEventBus {

    private val pushState = MutableStateFlow<Push?>(null)
    val pushEvents = pushState.asStateFlow()

    fun send (push: Push) {
        if (pushState.value != push){
            Logger.log("PushEvent -> send: $push")
            pushState.value = push
        }
    }

    fun clear() {
        pushState.value = null
    }
}
