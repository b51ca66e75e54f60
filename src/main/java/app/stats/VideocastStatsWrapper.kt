package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A videocast widget item on the dashboard. */
data class VideocastStatsWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val feedTitle: String?,
    val feedUrl: String?
) : StatsWrapper()
