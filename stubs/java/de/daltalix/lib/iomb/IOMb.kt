// Stand-in for the measurement SDK's entry point (de.daltalix.lib.iomb), which no registry here
// serves: it creates a measurement that writes its events to the log; nothing is sent.
package de.daltalix.lib.iomb

import android.content.Context
import android.util.Log
import de.daltalix.lib.iomb.measurements.Measurement

object IOMb {
    fun create(context: Context, setup: Measurement.a_2, debug: Boolean): Measurement = object : Measurement {
        private var running = true
        override val setup = setup

        override fun logEvent(category: String) {
            if (!running) return
            if (debug) Log.d("IOMb", "${setup.type} ${setup.offerIdentifier} -> ${setup.eventServerUrl}: $category")
        }

        override fun stop() {
            running = false
        }
    }
}
