/*
 * Singleton dispatcher backed by a scheduler built from SchedulerDefaults; it refuses to be
 * closed.
 */
package dispatchers;

import ab.k0_2;

public final class DefaultDispatcher extends SchedulerDispatcher {

    public static final DefaultDispatcher DEFAULT_INSTANCE = new DefaultDispatcher();

    private DefaultDispatcher() {
        super(SchedulerDefaults.CORE_POOL_SIZE, SchedulerDefaults.MAX_POOL_SIZE, SchedulerDefaults.IDLE_TIME_NANOS, SchedulerDefaults.SCHEDULER_NAME);
    }

    @Override
    public void close() {
        throw new UnsupportedOperationException("Dispatchers.Default cannot be closed");
    }

    @Override
    public k0_2 limitedParallelism(int parallelism, String name) {
        // Runs on every call before the threshold check. At CORE_POOL_SIZE or more, fb.k_2.b gets
        // this dispatcher and the name; below it, the superclass decides.
        fb.k_2.a(parallelism);
        if (parallelism >= SchedulerDefaults.CORE_POOL_SIZE) return fb.k_2.b(this, name);

        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.Default";
    }
}
