package app.ui

/**
 * LinkedHashMap keeps splitList in insertion order.
 */
data class MeasureItem (
        var issueId: String,
        var splitList: MutableMap<PageIdEntry, TimeSplit> = LinkedHashMap()
)

/** Key of one timed split: an item of the issue in one stage. */
data class PageIdEntry(val itemId: String, val stage: ProgressStage)

/** Start and end (ms) of one stage of one item. */
data class TimeSplit(val stage: ProgressStage, val itemId: String, val start: Long, var end: Long = start)
