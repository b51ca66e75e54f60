/*
 * Holds either a success value or the exception that ended a call, with chainable callbacks.
 */
package at.apa.pdfwlclient.data.remote

/**
 * The outcome of a server call: the decoded answer, or the exception that ended the call (a
 * [RetrofitException] for HTTP and network errors). Callers read the answer as `data` or `value`
 * and the exception as `exception`, `error`, `throwable` or `value`.
 */
sealed class RemoteResult<out T> {

    data class Success<out T>(val data: T) : RemoteResult<T>() {
        val value: T get() = data
    }

    /**
     * Typed RemoteResult<Nothing>, so with the out variance one Failure fits any RemoteResult<T>.
     */
    data class Failure(val exception: Exception) : RemoteResult<Nothing>() {
        val error: Exception get() = exception
        val throwable: Exception get() = exception
        val value: Exception get() = exception
    }

    /**
     * Both callbacks return this, so result.onSuccess { }.onError { } runs exactly one of the two
     * blocks.
     */
    inline fun onSuccess(block: (T) -> Unit): RemoteResult<T> {
        if (this is Success) block(data)
        return this
    }

    inline fun onError(block: (Exception) -> Unit): RemoteResult<T> {
        if (this is Failure) block(exception)
        return this
    }
}

