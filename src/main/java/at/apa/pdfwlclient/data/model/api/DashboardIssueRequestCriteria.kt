/*
 * Serializable request criteria for dashboard issues, where every field has a default.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The property isIncludeSubIssues is written and read under the JSON key includeSubIssues.
 */
@Serializable
data class DashboardIssueRequestCriteria(
    val dateTo: String? = null,
    val queryMode: String? = null,
    val widgetConfigId: Int = 0,
    @SerialName("includeSubIssues") val isIncludeSubIssues: Boolean = false
)
