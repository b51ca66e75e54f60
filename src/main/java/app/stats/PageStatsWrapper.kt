package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** An issue, optionally one page (or a double page), article, addon or link in it. */
data class PageStatsWrapper(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val leftPageId: String? = null,
    val rightPageId: String? = null,
    val articleId: String? = null,
    val addonId: String? = null,
    val url: String? = null,
    val mutation: String? = null,
    val doublePage: Boolean = false
) : StatsWrapper()
