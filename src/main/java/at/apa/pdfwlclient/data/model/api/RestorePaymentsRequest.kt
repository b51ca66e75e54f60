package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * The store's purchase ids to check again with the payment provider.
 */
@Serializable
data class RestorePaymentsRequest(
    val paymentProvider: String,
    val paymentIds: List<String> = emptyList(),
)
