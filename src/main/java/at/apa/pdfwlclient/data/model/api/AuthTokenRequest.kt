/*
 * App credentials and device id for requesting an auth token; preferredTTL defaults to 1.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.Serializable

@Serializable
data class AuthTokenRequest(
    val appKey: String,
    val appSecret: String,
    val deviceId: String,
    val preferredTTL: Int = 1
)
