/*
 * Sorts bookmarks by parsed issue date, using the injected DateUtil to turn each date string into
 * a ZonedDateTime.
 */
package app.util

import app.ui.DateUtil
import at.apa.pdfwlclient.data.model.Bookmark

/** Orders bookmarks by the date of their issue, newest first; bookmarks without a date come last. */
class BookmarkDateComparator(private val dateUtil: DateUtil) : Comparator<Bookmark> {
    /**
     * Two null or empty dates count as equal. Otherwise b's parsed date is compared with a's,
     * which reverses the natural order so later dates come first.
     */
    override fun compare(a: Bookmark, b: Bookmark): Int = when {
        a.issueDate.isNullOrEmpty() -> if (b.issueDate.isNullOrEmpty()) 0 else 1
        b.issueDate.isNullOrEmpty() -> -1
        else -> dateUtil.parseZonedDateTime(b.issueDate).compareTo(dateUtil.parseZonedDateTime(a.issueDate))
    }
}
