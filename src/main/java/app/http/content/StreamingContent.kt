/*
 * An outgoing body whose bytes come from a caller-supplied suspend lambda run on the target
 * channel; the length stays null unless one is given.
 */
package app.http.content

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.utils.io.ByteWriteChannel

class StreamingContent(
    private val body: suspend ByteWriteChannel.() -> Unit,
    override val contentType: ContentType?,
    override val versions: HttpStatusCode? = null,
    override val contentLength: Long? = null
) : OutgoingContent.WriteChannelContent() {
    override suspend fun writeTo(channel: ByteWriteChannel) = body(channel)
}
