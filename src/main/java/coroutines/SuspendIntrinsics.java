package coroutines;

abstract class SuspendIntrinsics {
    /**
     * Returns the marker that indicates that a suspend function has suspended itself.
     */
    public static Object coroutineSuspended() {
        // Each call returns the same enum constant, so an identity check against it is reliable.
        return SuspendState.COROUTINE_SUSPENDED;
    }
}
