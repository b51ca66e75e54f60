/*
 * Decoded with kotlinx.serialization. A missing campaigns or pages array decodes as empty, while a
 * campaign or page that lacks a field without a default fails decoding. An AdPage belongs to the
 * Campaign whose id equals its campaignId.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Ad pages for one issue: each page names its campaign by id and its position among the issue's
 * pages.
 */
@Serializable
data class AdContentInfo(
    val campaigns: List<Campaign> = emptyList(),
    val pages: List<AdPage> = emptyList(),
) {
    @Serializable
    data class Campaign(
        val id: Int,
        val providerId: String,
        val contentTtl: Int = 0,
        val startDate: String,
        val endDate: String,
        val contentType: String,
    )

    @Serializable
    data class AdPage(
        val campaignId: Int,
        val pos: Int,
        val statsId: String? = null,
        val url: String,
    )
}
