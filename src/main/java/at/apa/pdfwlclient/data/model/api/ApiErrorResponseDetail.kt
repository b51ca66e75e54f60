/*
 * Holds one key, property and message triple describing an API error.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

/**
 * Empty-string defaults let JSON lacking any field still decode.
 */
@Serializable
data class ApiErrorResponseDetail(
    var key: String = "",
    var property: String = "",
    var message: String = "",
)
