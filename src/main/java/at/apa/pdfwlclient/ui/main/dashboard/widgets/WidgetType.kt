/*
 * Lists the dashboard widget kinds. Each kind has a numeric id and the set of config keys it
 * accepts. fromId turns an id into its kind through a map built once from all entries.
 */
package at.apa.pdfwlclient.ui.main.dashboard.widgets

enum class WidgetType(
    private val id:Int,
    private val allowedKeys:Set<String>) {

    LATEST_ISSUES(1, setOf("key","issueDateColor", "issueStatusIconColor")),
    WEBVIEW(2, setOf("url","isNeedsLocation", "paidContentType", "isWeekliWidget", "authHeaderType")),
    ACTION(3, setOf("url","isFullSizeImage", "backgroundUrl", "paidContentType")),
    OFFLINE_ACTION(4, setOf("isFullSizeImage", "backgroundUrl", "url")),
    RSSFEED(5, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl", "authHeaderType")),
    PODCAST(6, setOf("url", "isFullSizeImage", "autoscrollEverySeconds", "logoUrl")),
    TOP_ARTICLES(7, setOf("updateIntervalInMinutes")),
    /**
     * PODCAST is declared earlier, so its key set is already set up and is shared here.
     */
    VIDEOCAST(8, PODCAST.allowedKeys)

    ;

    fun getAllowedKeys():Set<String> = allowedKeys
    companion object {
        /**
         * Ids must be unique; if two were the same, associateBy would keep only the last entry.
         */
        private val byId: Map<Int, WidgetType> = WidgetType.entries.associateBy { it.id }

        fun fromId(id: Int): WidgetType {
            // An unknown id, such as 9, throws IllegalArgumentException with a message listing the
            // valid ids.
            require(id in byId.keys) { "Invalid widget type! Has to be one of: ${byId.keys}, but was: $id" }
            // The require check above means this lookup cannot return null.
            return byId[id]!!
        }

    }

}
