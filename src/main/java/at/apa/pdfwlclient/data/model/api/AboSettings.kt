/*
 * Holds authentication settings, such as endpoint URLs, client credentials and OAuth or OIDC
 * options, in one class that is decoded from JSON and also stored as a Room table.
 */
package at.apa.pdfwlclient.data.model.api

import androidx.room.ColumnInfo
import androidx.room.Entity
import androidx.room.PrimaryKey
import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.Transient

/**
 * Every field defaults to null, so absent JSON keys decode as null; the id is transient, so it
 * never appears in JSON.
 */
@Serializable
@Entity
data class AboSettings(
    @PrimaryKey @Transient var aboSettingsId: Long? = null,
    var authUrl: String? = null,
    var authRefreshUrl: String? = null,
    var authClientId: String? = null,
    var authClientSecret: String? = null,
    var authType: String? = null,
    var authLoginUrl: String? = null,
    var authLogoutUrl: String? = null,
    var redirectUrl: String? = null,
    @ColumnInfo(name = "appAuthEnabled")
    @SerialName("appAuth")
    var isAppAuthEnabled: Boolean? = null,
    var grantType: String? = null,
    var scopes: String? = null,
    var oidcConfigUrl: String? = null,
    var clientAuthMethod: String? = null,
)
