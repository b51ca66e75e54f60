package app.gms.tasks

import com.google.android.gms.tasks.CancellationTokenSource
import com.google.android.gms.tasks.OnCompleteListener
import com.google.android.gms.tasks.Task
import java.util.concurrent.CancellationException
import kotlin.coroutines.resume
import kotlin.coroutines.resumeWithException
import kotlinx.coroutines.suspendCancellableCoroutine
import app.gms.tasks.a_2

/**
 * No token source is passed, so cancelling the wait leaves the Task running.
 */
suspend fun <T> Task<T>.await(): T = awaitCancellable(null)

/**
 * Awaits for the completion of the [Task], optionally cancelling it when the wait is cancelled.
 *
 * [cancellationTokenSource] provides a signal for `Task` cancellation.
 * If not `null`, when the wait is cancelled, so is `Task` via the `CancellationTokenSource`.
 *
 * Makes a best effort attempt to retrieve `Task` result, throwing an exception if it failed or was cancelled.
 */
private suspend fun <T> Task<T>.awaitCancellable(
    cancellationTokenSource: CancellationTokenSource?
): T {
    // fast path
    if (isComplete) {
        val e: Exception? = exception
        return if (e == null) {
            // A cancelled task carries no exception, so cancellation is checked only once
            // exception is null, and is reported as CancellationException.
            if (isCanceled) throw CancellationException("Task $this was cancelled normally.")
            else result
        } else {
            throw e
        }
    }

    return suspendCancellableCoroutine { cont ->
        addOnCompleteListener(a_2.e, OnCompleteListener { task ->
            val e = task.exception
            if (e == null) {
                if (task.isCanceled) {
                    // Cancelling the continuation gives the caller a CancellationException, the
                    // same outcome as the fast path.
                    cont.cancel()
                } else {
                    cont.resume(task.result)
                }
            } else {
                cont.resumeWithException(e)
            }
        })

        // Only with a token source does cancelling the wait also cancel the Task.
        cancellationTokenSource?.let { source ->
            cont.invokeOnCancellation {
                source.cancel()
            }
        }
    }
}
