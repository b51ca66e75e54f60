/*
 * ScheduledTask that runs a wrapped Runnable on the calling thread.
 */
package dispatchers;

import ab.q0_2;

final class RunnableTask extends ScheduledTask {

    public final Runnable block;

    public RunnableTask(Runnable block, long submissionTime, boolean isBlocking) {
        super(submissionTime, isBlocking);
        this.block = block;
    }

    @Override
    public void run() {
        this.block.run();
    }

    @Override
    public String toString() {
        // Renders as Task[a@b, submissionTime, mode], built from q0_2 helpers and
        // SchedulerDefaults.taskModeName.
        return "Task[" + q0_2.a(block) + '@' + q0_2.b(block) + ", " + submissionTime + ", " + SchedulerDefaults.taskModeName(isBlocking) + ']';
    }
}
