package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** A link on an issue's page (e.g. an ad page's target). */
data class IssuePageLinkStatsWrapper(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val pageId: String?,
    val url: String?
) : StatsWrapper()
