/*
 * Converts between the server's ISO date texts, the German display forms and java.time values.
 * Every date conversion and every "now" uses the Europe/Vienna zone through one shared clock, so a
 * day boundary falls at Vienna midnight whatever the device zone. Lenient readers return null or
 * the input text when parsing fails. parseZonedDateTime lets the exception through. Formatters
 * live in the companion, so instances share them.
 */
package app.ui

import android.content.Context
import app.data.LocalDataRepository
import app.prefs.AppPreferences
import java.time.Clock
import java.time.Duration
import java.time.Instant
import java.time.LocalDate
import java.time.ZoneId
import java.time.ZonedDateTime
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeFormatterBuilder
import java.time.format.DateTimeParseException
import java.time.temporal.ChronoUnit
import java.util.Date
import java.util.Locale

/**
 * The app's date texts. Dates travel to and from the server as ISO text ("2024-03-15", change times
 * as "2024-03-15T10:15:30+01:00"); the user sees them as "15.03.2024". Days are counted in the
 * publisher's zone, Europe/Vienna.
 */
class DateUtil(
    private val context: Context,
    private val preferencesHelper: AppPreferences,
    private val databaseHelper: LocalDataRepository,
) {
    /**
     * The formatters are immutable and thread-safe, so one shared set serves every instance.
     */
    companion object {
        /**
         * Each call builds the ZoneId anew; all day arithmetic below runs in this zone.
         */
        fun zone(): ZoneId = ZoneId.of("Europe/Vienna")

        /**
         * Every "now" below reads this clock, so today and the current time are Vienna's, not the
         * device's.
         */
        val clock: Clock = Clock.system(zone())

        /**
         * Locale.GERMAN gives German weekday and month names, for example "Freitag" and "März".
         */
        private val displayFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy", Locale.GERMAN)
        private val longFormat = DateTimeFormatter.ofPattern("EEEE, d. MMMM yyyy", Locale.GERMAN)
        private val timeFormat = DateTimeFormatter.ofPattern("HH:mm", Locale.GERMAN)
        private val dateTimeFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy, HH:mm", Locale.GERMAN)

        /** Change times come with the offset as +02:00 (ISO) or as +0200 (the server's bookmark lists). */
        private val changeTimeFormat = DateTimeFormatterBuilder().append(DateTimeFormatter.ISO_LOCAL_DATE_TIME)
            .optionalStart().appendOffset("+HH:MM", "Z").optionalEnd().optionalStart().appendOffset("+HHMM", "Z").optionalEnd().toFormatter().withZone(zone())
    }

    /** ISO date, as the server and the statistics take it: 2024-03-15. */
    fun format(date: LocalDate): String = DateTimeFormatter.ISO_LOCAL_DATE.format(date)

    /** The formatter of the date texts that are sent to the server and read back. */
    fun dateFormatter(): DateTimeFormatter = DateTimeFormatter.ISO_LOCAL_DATE

    /** The date as the user reads it: 15.03.2024. */
    fun formatDate(date: LocalDate): String = displayFormat.format(date)

    /** A server date (ISO text, with or without a time) as the user reads it; other text as it is. */
    fun formatDate(date: String): String = try {
        // Only the first ten characters are read, so "2024-03-15T10:15:30" gives "15.03.2024".
        formatDate(LocalDate.parse(date.take(10)))
    } catch (e: DateTimeParseException) {
        // Text that isn't an ISO date, such as "gestern", comes back unchanged.
        date
    }

    /**
     * The instant is placed in Vienna before the day is taken. For example, 2024-03-14T23:30Z is
     * 00:30 in Vienna and so gives "15.03.2024".
     */
    fun formatDate(date: Date): String = formatDate(date.toInstant().atZone(zone()).toLocalDate())

    /** Weekday, day, month and year: "Freitag, 15. März 2024". */
    fun formatLongDate(date: LocalDate): String = longFormat.format(date)

    /** A moment as ISO text with its offset, the form change times are stored and compared in. */
    fun formatDateTime(dateTime: ZonedDateTime): String = DateTimeFormatter.ISO_OFFSET_DATE_TIME.format(dateTime)

    /**
     * Reads a change time or a date sent by the server (ISO, with or without time and offset). A
     * date alone is the start of that day in the publisher's zone; no text is the current moment.
     */
    fun parseZonedDateTime(text: String?): ZonedDateTime = when {
        // Null, empty or blank text gives the current moment in Vienna.
        text.isNullOrBlank() -> ZonedDateTime.now(clock)
        // Ten characters or fewer are read as a date alone. For example, "2024-03-15" gives
        // 2024-03-15T00:00+01:00[Europe/Vienna]. Unparseable text throws DateTimeParseException,
        // because this method catches nothing.
        text.length <= 10 -> LocalDate.parse(text).atStartOfDay(zone())
        else -> ZonedDateTime.parse(text, changeTimeFormat)
    }

    /** The issueDate attribute of an issue.xml: an ISO date, possibly followed by a time. */
    fun parseDate(text: String): LocalDate? = try {
        // Anything after the first ten characters, such as a time, is ignored. A malformed date
        // gives null.
        LocalDate.parse(text.take(10))
    } catch (e: DateTimeParseException) {
        null
    }

    /** The eight digits yyyyMMdd that older issue directories carry in their name. */
    fun parseIssueDate(digits: String): LocalDate? = try {
        // "20240315" gives 2024-03-15. Wrong length or invalid digits give null.
        LocalDate.parse(digits, DateTimeFormatter.BASIC_ISO_DATE)
    } catch (e: DateTimeParseException) {
        null
    }

    /** Bookmark dates stay in the ISO form the server sends. */
    fun formatBookmarkDate(date: String): String = date.take(10)

    /**
     * Keeps the ISO date part. A text shorter than ten characters comes back whole.
     */
    fun formatItemDate(date: String): String = date.take(10)

    /** The date a news ticker item was published (RSS date text), as the user reads it. */
    fun formatNewsTickerDate(date: String?): String? = date?.let {
        try {
            // An RFC 1123 date such as "Fri, 15 Mar 2024 09:15:30 GMT" is shifted to Vienna and
            // gives "15.03.2024, 10:15".
            dateTimeFormat.format(ZonedDateTime.parse(it, DateTimeFormatter.RFC_1123_DATE_TIME).withZoneSameInstant(zone()))
        } catch (e: DateTimeParseException) {
            // A feed date in any other form is shown as the feed sent it.
            it
        }
    }

    /**
     * The current Vienna time, for example "09:05".
     */
    fun getCurrentTimeText(): String = timeFormat.format(ZonedDateTime.now(clock))

    /** A length in seconds as m:ss, or h:mm:ss from one hour on. */
    fun formatDuration(seconds: Long): String {
        // A negative length counts as zero, so -5 gives "0:00".
        val total = seconds.coerceAtLeast(0)
        return if (total >= 3600) {
            // For example, 3725 seconds gives "1:02:05", with minutes and seconds padded to two
            // digits.
            String.format(Locale.ROOT, "%d:%02d:%02d", total / 3600, total / 60 % 60, total % 60)
        } else {
            // Below one hour the minutes are not padded, so 125 gives "2:05".
            String.format(Locale.ROOT, "%d:%02d", total / 60, total % 60)
        }
    }

    /** Whole days from today until the given moment; 0 when it has passed or is unknown. */
    fun daysUntil(date: Date?): Long =
        date?.let { ChronoUnit.DAYS.between(LocalDate.now(clock), it.toInstant().atZone(zone()).toLocalDate()).coerceAtLeast(0) } ?: 0

    /**
     * The comparison is strictly greater, so exactly 24 hours ago gives false, and so does any
     * future time.
     */
    fun isMoreThan24HoursAgo(timeInMillis: Long): Boolean =
        Duration.between(Instant.ofEpochMilli(timeInMillis), Instant.now(clock)) > Duration.ofHours(24)

    /**
     * Null gives null. Any other date gets the "dd.MM.yyyy" display form in Vienna.
     */
    fun formatFreedaysExpiredTime(date: Date?): String? = date?.let { formatDate(it) }

    /** The first day the archive search covers, as the application settings give it. */
    suspend fun latestIssueDate(): LocalDate? = databaseHelper.getApplicationSettings()?.powerSearchAvailableSince
}
