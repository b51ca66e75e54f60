/*
 * Carries a premium-content result: a required result code and content-type list, plus an optional
 * customer error message and code.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AboPremiumContentResponse(val aboResultCode: String, val contentTypes: List<String>, val customerErrorMessage: String? = null, val customErrorCode: String? = null)
