/*
 * Serializable request naming a payment and its provider, with an optional issue id.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPaymentRequest(
    val issueId: String? = null,
    val paymentId: String,
    val paymentProvider: String
)
