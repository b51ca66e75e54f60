package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Defaults request page 0 with a single entry and no criteria, like DashboardIssueRequest.
 */
@Serializable
data class ShelfIssuesRequest(
    val page: Int = 0,
    val size: Int = 1,
    val criteria: ShelfIssuesRequestCriteria? = null,
)
