package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A podcast widget on the dashboard. */
data class PodcastStatsWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val feedTitle: String?,
    val feedUrl: String?
) : StatsWrapper()
