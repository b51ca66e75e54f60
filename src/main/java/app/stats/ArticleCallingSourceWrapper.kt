package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** An article opened from a given place (see CallingSource). */
data class ArticleCallingSourceWrapper(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val articleId: String,
    val callingSource: String?
) : StatsWrapper()
