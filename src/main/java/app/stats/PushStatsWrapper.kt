package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A push notification that arrived or was clicked. */
data class PushStatsWrapper(
    override val statsEvent: StatsEvent,
    val message: String?,
    val issueId: String? = null,
    val hasImage: Boolean = false,
    val url: String? = null,
    val payload: String? = null
) : StatsWrapper()
