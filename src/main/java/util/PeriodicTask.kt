/*
 * Starts the loop in a fresh scope on the IO dispatcher.
 */
package util

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch

/** Runs a task in the background after a delay and then again every interval, until its job is cancelled. */
object PeriodicTask {
    /**
     * The returned job is the only handle to stop the loop, and each interval counts from the end
     * of a run.
     */
    fun schedule(initialDelay: Long, repeatInterval: Long, task: suspend () -> Unit): Job =
        CoroutineScope(Dispatchers.IO).launch {
            delay(initialDelay)
            while (isActive) {
                task()
                delay(repeatInterval)
            }
        }
}
