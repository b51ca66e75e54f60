/*
 * Serializable status; its "active" field maps to isActive, defaulting false.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class IssueStatus(
    @SerialName("active")
    val isActive: Boolean = false,
)
