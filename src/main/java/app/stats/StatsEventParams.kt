package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A search, optionally inside one issue. */
data class StatsEventParams(
    override val statsEvent: StatsEvent,
    val searchTerm: String?,
    val issueId: String? = null
) : StatsWrapper()
