package app.core.util

import java.util.Locale
import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicLong

class NamedThreadFactory(private val threadPrefix: String): ThreadFactory {

    /**
     * Starts at 1 and is atomic, so concurrent newThread calls never share a number.
     */
    private val counter: AtomicLong = AtomicLong(1L)

    override fun newThread(runnable: Runnable): Thread = Thread(runnable).apply {
        // A prefix containing "%d" is used as a format pattern for the thread number
        val threadName = when (threadPrefix.contains("%d")) {
            // "pool-%d" and "pool" both give "pool-1" for the first thread.
            true -> threadPrefix.format(Locale.ROOT, counter.getAndIncrement())
            else -> "$threadPrefix-${counter.getAndIncrement()}"
        }
        name = threadName
    }

}
