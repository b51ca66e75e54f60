/*
 * Holds the tracker's base URL and API key, grouped in a nested Endpoints class.
 */
package configuration

/**
 * Where the statistic tracker lives and the key it expects in "x-api-key".
 */
class StatisticTrackerServiceConfiguration(val endpoints: Endpoints) {
    class Endpoints(val baseUrl: String, val apiKey: String)
}
