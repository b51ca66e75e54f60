/*
 * Pairs a shelf key, possibly null, with its statistics event for StatsManager.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class ShelfStatsWrapper(override val statsEvent: StatsEvent, val shelfKey: String?) : StatsWrapper()
