package app.http.content

import io.ktor.utils.io.i_2
import k8.b_2
import k8.v_2

class StreamingContent(
    private val body: suspend i_2.() -> Unit,
    override val contentType: b_2?,
    override val versions: v_2? = null,
    override val contentLength: Long? = null
) : OutgoingContent.WriteChannelContent() {
    /**
     * Each call runs the body again, with the channel as receiver.
     */
    override suspend fun writeTo(channel: i_2) = body(channel)
}
