/*
 * A timed stats event for an issue: the issue id plus optional left/right page, article and caller
 * details, with doublePage false by default.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class TimedStatsWrapperIssue(
    override val statsEvent: StatsEvent,
    val issueId: String,
    val leftPageId: String? = null,
    val rightPageId: String? = null,
    val subIssuePagePositionLeft: String? = null,
    val subIssuePagePositionRight: String? = null,
    val doublePage: Boolean = false,
    val articleId: String? = null,
    val articleCharacterCount: Int? = null,
    val articleList: List<PageArticle> = listOf(),
    val callingSource: String? = null,
    ) : TimedStatsWrapper()
