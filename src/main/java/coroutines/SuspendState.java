package coroutines;

/**
 * Represents the possible states of coroutine suspension.
 *
 * <p>This enum defines three states based on whether a coroutine has actually
 * suspended or has resumed immediately. </p>
 */

public enum SuspendState {

    /**
     * Indicates that the coroutine has suspended.
     */
    COROUTINE_SUSPENDED,

    /**
     * Not yet known whether the coroutine suspends or resumes immediately.
     */
    UNDECIDED,

    RESUMED;
}
