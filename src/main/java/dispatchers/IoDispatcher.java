/*
 * Sends every block to the shared DefaultDispatcher scheduler with true as the tailDispatch
 * argument, so both dispatchers use one executor.
 */
package dispatchers;

import ab.k0_2;

final class IoDispatcher extends k0_2 {

    public static final IoDispatcher INSTANCE = new IoDispatcher();

    private IoDispatcher() {
    }

    @Override
    public void dispatch(ga.g_2 context, Runnable block) {
        DefaultDispatcher.DEFAULT_INSTANCE.dispatchTask(block, true, false);
    }

    @Override
    public void dispatchYield(ga.g_2 context, Runnable block) {
        // Differs from dispatch only in passing true for mayAvoidDispatch.
        DefaultDispatcher.DEFAULT_INSTANCE.dispatchTask(block, true, true);
    }

    @Override
    public k0_2 limitedParallelism(int parallelism, String name) {
        fb.k_2.a(parallelism);
        // The threshold here is MAX_POOL_SIZE, not CORE_POOL_SIZE as in DefaultDispatcher.
        if (parallelism >= SchedulerDefaults.MAX_POOL_SIZE) return fb.k_2.b(this, name);
        return super.limitedParallelism(parallelism, name);
    }

    @Override
    public String toString() {
        return "Dispatchers.IO";
    }
}
