/*
 * Serializable ad entry for article tiles, holding a URL, index and height.
 */
package at.apa.pdfwlclient.data.model

import kotlinx.serialization.Serializable

@Serializable
data class ArticleTilesAd(
    val url: String,
    val index: Int,
    val height: Int
)
