package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * While maintenance is active, url is the page the app shows instead of its content.
 */
@Serializable
data class MesStatusResponse(
    val active: Boolean = false,
    val url: String? = null,
)
