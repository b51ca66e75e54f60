package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Request for generating a share link.
 *
 * @param authType The authentication type.
 * @param issueId The issue's ID.
 * @param newsItemId The news item's ID.
 * @param pageId The page's ID.
 * @param ttl The time to live.
 * @param issuer The issuer.
 */
@Serializable
data class ShareLinkRequest(
    val authType: String,
    val issueId: Int,
    val newsItemId: Int? = null,
    val pageId: Int? = null,
    val ttl: Int? = null,
    val issuer: String? = null,
)
