/*
 * Holds subscription login fields and OAuth2 tokens as a kotlinx-serializable value; every
 * serialized field defaults to null, so any of them may be absent from the input.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

@Serializable
data class AboCredentials(
    val password: String? = null,
    val username: String? = null,
    var refreshToken: String? = null,
    var accessToken: String? = null,
    val aboDevMode: String? = null,
    // Not serialized; reset to 0 on deserialization
    @Transient var oauth2AccessTokenExpirationDateInMillis: Long = 0L
)
