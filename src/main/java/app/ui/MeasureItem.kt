package app.ui

/**
 * LinkedHashMap keeps splitList in insertion order.
 */
data class MeasureItem (
        var issueId: String,
        var splitList: MutableMap<String, String> = LinkedHashMap()
)
