/*
 * Decodes a record of bezugsart, payment and voucher fields, each with a default so absent keys
 * still decode.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Property names serve directly as JSON keys, since none carries SerialName; missing voucherDefId
 * decodes as 0.
 */
@Serializable
data class BezugsartInfo(
    val bezugsart: String? = null,
    val paymentProductId: String? = null,
    val paymentProductType: String? = null,
    val paymentProvider: String? = null,
    val voucherCode: String? = null,
    val voucherDefId: Int = 0,

    )
