/*
 * A user record decoded by kotlinx.serialization, where userId and username are required and the
 * other fields default to null when missing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonObject

@Serializable
data class AboUserInfo(
    val userId: String,
    val username: String,
    val displayName: String? = null, //optional
    val freedaysEnd: String? = null, //optional
    val analyticsParams: JsonObject? = null
)
