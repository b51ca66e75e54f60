package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * The link the server made for sharing an article or page.
 */
@Serializable
data class ShareLink(val url: String)
