/*
 * Adds a start time, taken in epoch milliseconds at construction, and a duration.
 */
package app.stats

/**
 * A measured duration: started when the wrapper is made, [time] (seconds) set when the timer ends.
 */
abstract class TimedStatsWrapper : StatsWrapper() {
    var startTime: Long = System.currentTimeMillis()
    var time: Double = 0.0
}
