package app.http.content

import k8.b_2
import k8.d_2
import k8.v_2
import y8.a_2

class TextContent(private val text: String, override val contentType: b_2,
    override val versions: v_2? = null
) : OutgoingContent.BytesContent() {
    private val bytes: ByteArray

    init {
        // Falls back to UTF-8 when this lookup yields null.
        val charset = d_2.a(contentType) ?: Charsets.UTF_8
        bytes = if (charset == Charsets.UTF_8) {
            text.encodeToByteArray()
        } else {
            val charsetEncoder = charset.newEncoder()
            a_2.g(charsetEncoder, text, 0, text.length)
        }
    }

    /**
     * Counts encoded bytes, not characters: in UTF-8, "é" gives 2.
     */
    override val contentLength: Long get() = bytes.size.toLong()
    override fun bytes(): ByteArray = bytes
    override fun toString(): String = "TextContent[$contentType] \"${text.take(30)}\""
}
