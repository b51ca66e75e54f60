package app.http.content

import io.ktor.http.ContentType
import io.ktor.http.Headers
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.ByteReadChannel
import io.ktor.utils.io.ByteWriteChannel

/**
 * Base class for any kind of outgoing content for HTTP messages.
 */
public sealed class OutgoingContent {
    /**
     * Specifies a value for the `Content-Length` header. Could be `null` if body size is not known in advance.
     */
    public abstract val contentLength: Long?

    /**
     * Specifies a value for the `Content-Type` header. Could be `null`.
     */
    public open val contentType: ContentType? get() = null

    /**
     * Extra headers for the response (or request) message.
     */
    public open val headers: Headers get() = Headers.Empty

    /**
     * Optional value, `null` unless a subclass provides one.
     */
    public open val versions: HttpStatusCode? get() = null

    /**
     * A content with bytes.
     */
    public abstract class BytesContent() : OutgoingContent() {

        /**
         * Provides content bytes.
         */
        public abstract fun bytes(): ByteArray
    }

    /**
     * Sends a content outgoing data into the specified [channel]
     */
    public abstract class WriteChannelContent() : OutgoingContent() {
        /**
         * Copies the content to the specified [channel].
         */
        public abstract suspend fun writeTo(channel: ByteWriteChannel)
    }

    /**
     * Specifies that no content is provided.
     */
    public abstract class NoContent : OutgoingContent()

    /**
     * A content with a [channel].
     */
    public abstract class ChannelContent() : OutgoingContent() {
        /**
         * Provides a [ByteReadChannel] to read content bytes from.
         */
        public abstract fun channel(): ByteReadChannel
    }
}
