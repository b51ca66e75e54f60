/*
 * Pairs a region shortcut, possibly null, with its statistics event for StatsManager.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class RegionStatsWrapper(override val statsEvent: StatsEvent, val regionShortCut: String?) : StatsWrapper()
