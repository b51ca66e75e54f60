/*
 * Builds an RxJava Scheduler on a fixed pool of threadCount threads, naming the threads through
 * NamedThreadFactory when a name is given.
 */
package app.core.util

import io.reactivex.Scheduler
import io.reactivex.schedulers.Schedulers
import java.util.concurrent.Executors

object SchedulerFactory {

    fun createScheduler(threadCount: Int, factoryName: String?): Scheduler {
        return Schedulers.from(when (factoryName) {
            null -> Executors.newFixedThreadPool(threadCount)
            else -> Executors.newFixedThreadPool(threadCount, NamedThreadFactory(factoryName))
        })
    }

}
