/*
 * Serializable request body for device registration; every field is nullable and defaults to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceRequest(
    var deviceType: String? = null,
    var udid: String? = null,
    val clientVersion: String? = null
)
