/*
 * Sorts search hits by issue date. Each date is parsed on every comparison, first in the dotted
 * display form and then by DateUtil.
 */
package app.util

import app.search.SearchResultItem
import app.ui.DateUtil
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.format.DateTimeParseException

/** Orders search hits by their issue's date, newest first; hits without a readable date go last. */
class DateComparator(private val dateUtil: DateUtil) : Comparator<SearchResultItem> {

    private val displayFormat = DateTimeFormatter.ofPattern("dd.MM.yyyy")

    /**
     * Tries two-digit day and month and a four-digit year, separated by dots. Strings that don't
     * match go to dateUtil.parseDate instead.
     */
    private fun dateOf(item: SearchResultItem): LocalDate? = try {
        LocalDate.parse(item.issueDate, displayFormat)
    } catch (e: DateTimeParseException) {
        dateUtil.parseDate(item.issueDate)
    }

    /**
     * Swapping the arguments reverses the order. Because compareValues ranks null lowest, that
     * same swap sends undated hits to the end.
     */
    override fun compare(a: SearchResultItem, b: SearchResultItem): Int =
        compareValues(dateOf(b), dateOf(a))
}
