package app.stats

import at.apa.external.statistic.shared.StatsEvent

/** The preferred reader changed; its new value is read from the preferences. */
data class PreferredReaderStatsWrapper(override val statsEvent: StatsEvent) : StatsWrapper()
