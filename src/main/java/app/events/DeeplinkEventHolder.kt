/*
 * Holds the most recent deeplink as a StateFlow, where null means none is pending.
 */
package app.events

import logging.Logger
import at.apa.pdfwlclient.data.model.Deeplink
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow

object DeeplinkEventHolder {
    private val _event = MutableStateFlow<Deeplink?>(null)
    val event = _event.asStateFlow()

    fun sendEvent(deeplink: Deeplink) {
        if(_event.value != deeplink) {
            Logger.p("DeeplinkEvent -> send: $deeplink")
            _event.value = deeplink
        }
    }

    /**
     * Clears without logging. An equal deeplink is never re-sent, so sending the same one again
     * reaches collectors only after this call.
     */
    fun clear() {
        _event.value = null
    }
}
