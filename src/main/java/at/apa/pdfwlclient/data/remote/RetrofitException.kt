/*
 * Turns Retrofit and IO failures into one exception type that callers can branch on by kind. The
 * HTTP error body is decoded only when apiError is first read.
 */
package at.apa.pdfwlclient.data.remote

import at.apa.pdfwlclient.data.model.api.ApiErrorResponse
import kotlinx.serialization.json.Json
import retrofit2.HttpException
import retrofit2.Response
import java.io.IOException

/**
 * A failed server call. [Kind.HTTP]: the server answered with a non-2xx status, kept in [response];
 * its error body is decoded as [apiError]. [Kind.NETWORK]: no answer came (no connection, unknown
 * host, timeout); the IOException is the cause.
 */
class RetrofitException(
    message: String?,
    val response: Response<*>?,
    val kind: Kind,
    cause: Throwable?,
) : RuntimeException(message, cause) {

    enum class Kind { NETWORK, HTTP }

    /**
     * The error body as the server's error JSON; null when there is none or it is not that JSON.
     */
    val apiError: ApiErrorResponse? by lazy {
        try {
            // errorBody().string() consumes the body stream, which OkHttp lets you read only once.
            // The lazy delegate keeps the decoded value, so later reads of apiError still see it.
            response?.errorBody()?.string()?.let { json.decodeFromString(ApiErrorResponse.serializer(), it) }
        } catch (e: Exception) {
            null
        }
    }

    /**
     * from returns a RetrofitException unchanged, so wrapping twice gives the same object. An
     * HttpException with code 404 gets a message such as 404 Not Found.
     */
    companion object {
        /**
         * Unknown keys are skipped, so extra fields in the error JSON don't make decoding fail.
         */
        private val json = Json { ignoreUnknownKeys = true }

        /**
         * HTTP errors and IO errors become a RetrofitException of their kind; any other exception
         * (a body that does not decode, for example) is returned as it is.
         */
        fun from(e: Exception): Exception = when (e) {
            is RetrofitException -> e
            is HttpException -> RetrofitException("${e.code()} ${e.message()}", e.response(), Kind.HTTP, e)
            is IOException -> RetrofitException(e.message, null, Kind.NETWORK, e)
            else -> e
        }
    }
}
