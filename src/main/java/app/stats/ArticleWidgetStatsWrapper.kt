package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** An article opened from a dashboard widget. */
data class ArticleWidgetStatsWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val issueId: String?,
    val issueDate: String?,
    val mutationShortcut: String?,
    val articleId: String?,
    val articleCID: String?,
    val articleTitle: String?
) : StatsWrapper()
