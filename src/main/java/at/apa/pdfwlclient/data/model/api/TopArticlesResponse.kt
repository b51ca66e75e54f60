/*
 * Serializable ranked article entry; title, lead and page id may be absent from the input and then
 * default to null.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class TopArticlesResponse (
    val rank: Int,
    val issueId: Int,
    val issueDate: String,
    val issueName: String,
    val issueMutation: String,
    val newsItemId: Int,
    val newsItemCustomKey: String,
    val newsItemTitle: String? = null,
    val newsItemLead: String? = null,
    val pageId: Int? = null
){
    /**
     * Excluded from serialization, so decoding leaves it false and encoding omits it; it stays
     * mutable for later assignment.
     */
    @Transient
    var isReadable: Boolean = false
}
