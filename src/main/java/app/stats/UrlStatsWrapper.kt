package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A link that was opened. */
data class UrlStatsWrapper(
    override val statsEvent: StatsEvent,
    val url: String?,
    val urlTitle: String? = null
) : StatsWrapper()
