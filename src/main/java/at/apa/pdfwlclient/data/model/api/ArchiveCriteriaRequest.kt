/*
 * Wraps ArchiveCriteria with paging values for a serialized request, defaulting to page 0 with
 * size 1 and no criteria.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ArchiveCriteriaRequest(
    @SerialName("page") var page: Int = 0,
    @SerialName("size") var size: Int = 1,
    @SerialName("criteria") var archiveCriteria : ArchiveCriteria? = null,

    )
