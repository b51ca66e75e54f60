/*
 * Serializable settings envelope where only changeTime has a default, so decoding fails unless the
 * other four keys are present.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class ClientSettingsWrapper(
    val applicationId: Int,
    val platform: String,
    val clientVersion: Int,
    val changeTime: String = "",
    val settings: ClientSettings
)
