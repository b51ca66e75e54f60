package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** An issue opened from a dashboard widget. */
data class IssueWidgetStatsWrapper(
    override val statsEvent: StatsEvent,
    val widgetName: String,
    val issueId: String?,
    val issueDate: String?,
    val mutation: String?,
    val mutationShortcut: String?,
    val contentType: String?,
    val statsId: String?
) : StatsWrapper()
