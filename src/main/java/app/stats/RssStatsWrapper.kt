package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** An item of an RSS widget on the dashboard. */
data class RssStatsWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val feedTitle: String?,
    val feedUrl: String?,
    val itemId: String?,
    val itemTitle: String?,
    val itemUrl: String?
) : StatsWrapper()
