/*
 * Wraps a stats event together with the purchased product's type and id.
 */
package app.stats

import at.apa.external.statistic.shared.StatsEvent

data class StatsWrapperInAppPurchase(
    override val statsEvent: StatsEvent,
    val productType: String,
    val productId: String
) : StatsWrapper()
