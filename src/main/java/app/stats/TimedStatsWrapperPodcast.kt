/*
 * A timed stats event for a podcast episode: feed and item titles and URLs, plus the duration in
 * seconds as text.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class TimedStatsWrapperPodcast(
    override val statsEvent: StatsEvent,
    val podcastFeedTitle: String,
    val podcastFeedUrl: String,
    val podcastFeedItemId: String,
    val podcastFeedItemTitle: String,
    val podcastFeedItemUrl: String,
    val podcastFeedItemDurationInSec: String,
) : TimedStatsWrapper()
