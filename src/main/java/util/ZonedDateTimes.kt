package util

import app.ui.DateUtil
import java.time.ZonedDateTime
import java.util.Date

/** Midnight at the start of this moment's day, in its zone. */
fun ZonedDateTime.startOfDay(): ZonedDateTime = toLocalDate().atStartOfDay(zone)

/** The moment as milliseconds since the epoch, as DatePicker bounds take it. */
fun toEpochMillis(dateTime: ZonedDateTime): Long = dateTime.toInstant().toEpochMilli()

/** This date in the publisher's zone. */
fun Date.toZonedDateTime(): ZonedDateTime = toInstant().atZone(DateUtil.zone())
