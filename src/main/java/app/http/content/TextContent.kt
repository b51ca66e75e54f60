/*
 * Encodes the text into bytes once, at construction, and serves those bytes and their count as the
 * message body.
 */
package app.http.content

import io.ktor.http.ContentType
import io.ktor.http.HttpStatusCode
import io.ktor.http.charset
import io.ktor.utils.io.charsets.encodeToByteArray

class TextContent(private val text: String, override val contentType: ContentType,
    override val versions: HttpStatusCode? = null
) : OutgoingContent.BytesContent() {
    private val bytes: ByteArray

    init {
        // Falls back to UTF-8 when the content type names no charset.
        val charset = contentType.charset() ?: Charsets.UTF_8
        bytes = if (charset == Charsets.UTF_8) {
            text.encodeToByteArray()
        } else {
            val charsetEncoder = charset.newEncoder()
            charsetEncoder.encodeToByteArray(text, 0, text.length)
        }
    }

    override val contentLength: Long get() = bytes.size.toLong()
    override fun bytes(): ByteArray = bytes
    /**
     * Only the first 30 characters are shown, which keeps log output short.
     */
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
