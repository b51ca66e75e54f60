/*
 * Pairs a voucher code, possibly null, with its statistics event for StatsManager.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class VoucherStatsWrapper(override val statsEvent: StatsEvent, val voucherCode: String?) : StatsWrapper()
