/*
 * Archive search filters serialized with kotlinx.serialization; only dateFrom and searchExpression
 * have no default and must be given.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * In JSON, isExtendedSyntax is read and written under the key extendedSyntax.
 */
@Serializable
data class ArchiveCriteria(
    var dateFrom: String,
    var dateTo: String? = null,
    @SerialName("extendedSyntax")
    var isExtendedSyntax: Boolean = false,
    var psSearchId: String?=null,
    var searchExpression: String,
    var region: String? = null
)
