/*
 * Room type converters storing LocalDate as epoch days, Date as epoch milliseconds and string
 * lists as JSON arrays; null maps to null in both directions.
 */
package roomsupport

import androidx.room.TypeConverter
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.builtins.serializer
import kotlinx.serialization.json.Json
import java.time.LocalDate
import java.util.Date

/**
 * Room's type converters: dates as numbers (Date as epoch millis, LocalDate as epoch day) and
 * string lists as JSON text.
 */
class DateConverter {
    @TypeConverter
    fun fromLocalDate(date: LocalDate?): Long? = date?.toEpochDay()

    @TypeConverter
    fun toLocalDate(value: Long?): LocalDate? = value?.let { LocalDate.ofEpochDay(it) }

    @TypeConverter
    fun fromDate(date: Date?): Long? = date?.time

    @TypeConverter
    fun toDate(value: Long?): Date? = value?.let { Date(it) }

    /**
     * An empty list is stored as "[]", unlike a null column.
     */
    @TypeConverter
    fun toJson(list: List<String>?): String? = list?.let { Json.encodeToString(stringList, it) }

    @TypeConverter
    fun fromJson(json: String?): List<String>? = json?.let { Json.decodeFromString(stringList, it) }

    private companion object {
        /**
         * One shared List<String> serializer; fromJson throws on text that is not a JSON array of
         * strings.
         */
        val stringList = ListSerializer(String.serializer())
    }
}
