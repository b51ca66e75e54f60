/*
 * Writes a kotlinx LocalDateTime as its toString text and reads it back with LocalDateTime.parse,
 * which throws on text in another format.
 */
package serializer

import kotlinx.datetime.LocalDateTime
import kotlinx.serialization.KSerializer
import kotlinx.serialization.descriptors.PrimitiveKind
import kotlinx.serialization.descriptors.PrimitiveSerialDescriptor
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

/**
 * A LocalDateTime as its ISO-8601 text, e.g. "2024-05-01T08:30:00".
 */
object LocalDateTimeSerializer : KSerializer<LocalDateTime> {
    /**
     * A primitive string descriptor, so formats such as JSON write a bare string.
     */
    override val descriptor = PrimitiveSerialDescriptor("LocalDateTime", PrimitiveKind.STRING)

    override fun serialize(encoder: Encoder, value: LocalDateTime) = encoder.encodeString(value.toString())

    override fun deserialize(decoder: Decoder): LocalDateTime = LocalDateTime.parse(decoder.decodeString())
}
