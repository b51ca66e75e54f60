package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Maps the snake_case token JSON keys; a missing expires_in decodes as 0 seconds. The OAuth2
 * token endpoint also sends refresh_token.
 */
@Serializable
data class AuthTokenResponse(
    @SerialName("access_token") val authToken: String? = null,
    @SerialName("token_type") val tokenType: String? = null,
    @SerialName("expires_in") val expiresInSeconds: Int = 0,
    @SerialName("refresh_token") val refreshToken: String? = null
)
