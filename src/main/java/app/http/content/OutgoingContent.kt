package app.http.content

import io.ktor.utils.io.f_2
import io.ktor.utils.io.i_2
import k8.b_2
import k8.k_2
import k8.v_2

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
    public open val contentType: b_2? get() = null

    /**
     * Extra headers for the response (or request) message.
     */
    public open val headers: k_2 get() = k_2.a.a()

    /**
     * Optional value, `null` unless a subclass provides one.
     */
    public open val versions: v_2? get() = null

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
        public abstract suspend fun writeTo(channel: i_2)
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
         * Provides a [f_2] to read content bytes from.
         */
        public abstract fun channel(): f_2
    }
}
