/*
 * Criteria for requesting shelf issues, serialized with kotlinx.serialization; every field has a
 * default value.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The isIncludeSubIssues property uses the serialized key includeSubIssues.
 */
@Serializable
data class ShelfIssuesRequestCriteria(
    val multishelfRowConfigId: Int = 0,
    val dateTo: String? = null,
    @SerialName("includeSubIssues") val isIncludeSubIssues: Boolean = false
)
