/*
 * Converts java.util.Date to and from a string with date, time, milliseconds and a numeric UTC
 * offset, using the same pattern in both directions.
 */
package app.ui

import logging.Logger
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = Date::class)
object DateSerializer : KSerializer<Date> {
    override fun serialize(encoder: Encoder, value: Date) {
        // A new SimpleDateFormat on each call means no instance is shared between threads; the
        // offset written is the one of the default time zone.
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
        encoder.encodeString(format.format(value))
    }

    override fun deserialize(decoder: Decoder): Date {
        val format = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSXXX", Locale.getDefault())
        val str = decoder.decodeString()
        Logger.debug("KotlinDateSerializer -> deserialize Date: $str")
        // Input that does not match the pattern makes parse throw ParseException.
        return format.parse(str)!!
    }
}
