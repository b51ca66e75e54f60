package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * One entry per purchase of the request; none when nothing was restored.
 */
@Serializable
data class RestorePaymentsResponse(
    val entries: List<RestorePaymentEntry> = emptyList(),
)
