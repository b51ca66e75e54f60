/*
 * Runnable base that holds a mutable submission time and blocking flag; the no-arg form uses 0 and
 * false.
 */
package dispatchers;

public abstract class ScheduledTask implements Runnable {
    public long submissionTime;
    public boolean isBlocking;

    public ScheduledTask(long submissionTime, boolean isBlocking) {
        this.submissionTime = submissionTime;
        this.isBlocking = isBlocking;
    }
    public ScheduledTask() {
        this(0L, false);
    }
}
