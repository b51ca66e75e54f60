/*
 * OewaConfig takes its identifier and base URL at construction; isDebug is set afterwards and
 * starts false.
 */
package at.apa.external.statistic.shared

/**
 * Settings a worker needs to start its framework.
 */
sealed class StatsWorkerConfig {
    class OewaConfig(val offerIdentifier: String, val baseUrl: String) : StatsWorkerConfig() {
        var isDebug: Boolean = false
    }
}
