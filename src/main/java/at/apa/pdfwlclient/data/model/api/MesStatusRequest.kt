package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Asks the emergency status service whether maintenance is on for this app and device.
 */
@Serializable
data class MesStatusRequest(
    val clientInfo: String,
    val deviceId: String? = null,
)
