package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Where the statistics tracker sends its events, and the key it sends them with.
 */
@Serializable
data class StatisticsTrackerSettings(
    val baseUrl: String? = null,
    val apiKey: String? = null,
)
