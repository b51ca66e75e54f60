package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Paging of a search answer: the page number (from 0), the total count and whether more follow.
 */
@Serializable
data class ArchivePage(
    val number: Int = 0,
    val totalElements: Int = 0,
    @SerialName("hasNext")
    val isHasNext: Boolean = false,
)
