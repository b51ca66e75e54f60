/*
 * Base dispatcher that builds one CoroutineScheduler from its four constructor values and sends
 * work to it. Work goes either directly through dispatchTask or through
 * CoroutineScheduler.dispatchDefault.
 */
package dispatchers;

import ab.o1_2;

import java.util.concurrent.Executor;

public abstract class SchedulerDispatcher extends o1_2 {

    private final int corePoolSize;
    private final int maxPoolSize;
    private final long idleTimeNanos;
    private final String schedulerName;
    private CoroutineScheduler executor;

    public SchedulerDispatcher(int corePoolSize, int maxPoolSize, long idleTimeNanos, final String schedulerName) {
        this.corePoolSize = corePoolSize;
        this.maxPoolSize = maxPoolSize;
        this.idleTimeNanos = idleTimeNanos;
        this.schedulerName = schedulerName;
        // Must stay after the four field assignments, since createExecutor reads them; before
        // those assignments the fields would still be zero or null.
        executor = createExecutor();
    }

    private CoroutineScheduler createExecutor() {
        return new CoroutineScheduler(corePoolSize, maxPoolSize, idleTimeNanos, schedulerName);
    }

    @Override
    public Executor E() {
        return executor;
    }

    public final void dispatchTask(Runnable block, boolean tailDispatch, boolean mayAvoidDispatch) {
        executor.enqueue(block, tailDispatch, mayAvoidDispatch);
    }

    @Override
    public void dispatch(ga.g_2 context, Runnable block) {
        CoroutineScheduler.dispatchDefault(executor, block, false, false, 6, null);
    }

    @Override
    public void dispatchYield(ga.g_2 context, Runnable block) {
        // Same as dispatch, except that the fourth argument is true and the fifth differs.
        CoroutineScheduler.dispatchDefault(executor, block, false, true, 2, null);
    }
}
