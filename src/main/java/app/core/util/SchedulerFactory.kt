package app.core.util

import java.util.concurrent.Executors

object SchedulerFactory {

    fun createScheduler(threadCount: Int, factoryName: String?): e9.o_2 {
        // A null name keeps the default thread factory; threadCount below 1 throws
        // IllegalArgumentException.
        return y9.a_2.b(when (factoryName) {
            null -> Executors.newFixedThreadPool(threadCount)
            else -> Executors.newFixedThreadPool(threadCount, NamedThreadFactory(factoryName))
        })
    }

}
