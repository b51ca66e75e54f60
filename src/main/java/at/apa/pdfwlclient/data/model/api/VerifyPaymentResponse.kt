/*
 * Serializable verification result; every field defaults to null, so keys missing from decoded
 * input stay null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class VerifyPaymentResponse(
    val paymentProductInfo: PaymentProductInfo? = null,
    val paymentProvider: String? = null,
    val receiptChecksum: String? = null,
    val status: String? = null,
    val statusMessage: String? = null
)
