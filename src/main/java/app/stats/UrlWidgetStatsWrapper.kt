package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A dashboard widget's action, optionally with the link it performs. */
data class UrlWidgetStatsWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val url: String? = null
) : StatsWrapper()
