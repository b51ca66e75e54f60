/*
 * Serializable permission entry; a missing "granted" field decodes as false.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class DsgvoPermission(
    val permission: String,
    @SerialName("granted") val isGranted: Boolean = false
)
