package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A news ticker channel, optionally one item of it. */
data class NewsTickerStatsWrapper(
    override val statsEvent: StatsEvent,
    val feedTitle: String?,
    val feedUrl: String?,
    val itemId: String? = null,
    val itemTitle: String? = null,
    val itemUrl: String? = null
) : StatsWrapper()
