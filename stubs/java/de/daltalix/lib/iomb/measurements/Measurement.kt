// Stand-in for the measurement SDK's Measurement type (de.daltalix.lib.iomb), which no registry
// here serves: only the members the app calls.
package de.daltalix.lib.iomb.measurements

interface Measurement {
    val setup: a_2

    /** Counts one view of a content category. */
    fun logEvent(category: String)

    /** Stops measuring; later events are dropped. */
    fun stop()

    enum class Type(val defaultIdentifier: String) {
        IOMB_AT("iomb_at")
    }

    /** The setup of one measurement system. */
    interface a_2 {
        val offerIdentifier: String
        val hybridIdentifier: String?
        val customerData: String?
        val configServerUrl: String
        val eventServerUrl: String
        var identifier: String
        var type: Type
    }
}
