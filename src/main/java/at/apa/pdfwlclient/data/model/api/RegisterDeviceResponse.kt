/*
 * Serializable device-registration response; deviceId stays null when field is absent.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class RegisterDeviceResponse(
    val deviceId: String? = null,
)
