/*
 * Reads LocalDate values from date strings that may carry an optional time part, keeping only the
 * calendar date. The single formatter is immutable, so one instance serves every call.
 */
package app.ui

import android.os.Build
import androidx.annotation.RequiresApi
import java.time.LocalDate
import java.time.LocalDateTime
import java.time.ZoneId
import java.time.format.DateTimeFormatterBuilder
import java.time.temporal.ChronoField
import kotlinx.serialization.ExperimentalSerializationApi
import kotlinx.serialization.KSerializer
import kotlinx.serialization.Serializer
import kotlinx.serialization.encoding.Decoder
import kotlinx.serialization.encoding.Encoder

@RequiresApi(Build.VERSION_CODES.O)
@OptIn(ExperimentalSerializationApi::class)
@Serializer(forClass = LocalDate::class)
object LocalDateSerializer : KSerializer<LocalDate> {
  /**
   * Everything after the date is an optional section, so a bare yyyy-MM-dd string parses with
   * hour, minute and second defaulted to zero, which lets LocalDateTime.parse succeed.
   */
  private val formatter = DateTimeFormatterBuilder()
    .appendPattern("yyyy-MM-dd[['T'][HH][:mm][:ss][.SSS][z]]")
    .parseDefaulting(ChronoField.HOUR_OF_DAY, 0)
    .parseDefaulting(ChronoField.MINUTE_OF_HOUR, 0)
    .parseDefaulting(ChronoField.SECOND_OF_MINUTE, 0)
    .toFormatter()

  // Writes an empty structure; the value itself is not encoded.
  override fun serialize(encoder: Encoder, value: LocalDate) {
    encoder.beginStructure(descriptor).endStructure(descriptor)
  }

  override fun deserialize(decoder: Decoder): LocalDate {
    val comp = decoder.decodeString()
    // The parsed date-time is placed in a fixed zone before the date is taken, so the device's
    // default zone plays no part.
    return LocalDateTime.parse(comp, formatter).atZone(ZoneId.of("Europe/Vienna")).toLocalDate()
  }
}
