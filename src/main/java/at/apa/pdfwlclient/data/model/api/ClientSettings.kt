/*
 * Holds client configuration decoded with kotlinx.serialization, where each @SerialName maps a
 * snake_case JSON key onto a camelCase property. Every property has a default, so a key missing
 * from the input decodes to that default rather than failing.
 */
package at.apa.pdfwlclient.data.model.api

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * For example, the input {"login_available": true} yields loginAvailable = true,
 * articleTilesMaxImageTiles = 6, articleTilesShowLead = true and articleTilesAdsUrl = null.
 * articleTilesAdsUrl is the only nullable property; every other String defaults to an empty
 * string.
 */
@Serializable
data class ClientSettings(
    @SerialName("app_auth_additional_parameters")
    val appAuthAdditionalParameters: String = "",
    @SerialName("article_tiles_max_image_tiles")
    val articleTilesMaxImageTiles: Int = 6,
    @SerialName("article_tiles_max_text_tiles")
    val articleTilesMaxTextTiles: Int = 2,
    @SerialName("article_tiles_show_lead")
    val articleTilesShowLead: Boolean = true,
    @SerialName("article_tiles_available")
    val articleTilesAvailable: Boolean = false,
    @SerialName("article_tiles_ads_url")
    val articleTilesAdsUrl: String? = null,
    @SerialName("authview_url")
    val authViewUrl: String = "",
    @SerialName("feedback_email")
    val feedbackEmail: String = "",
    @SerialName("force_basic_auth_logout")
    val forceBasicAuthLogout: Boolean = false,
    @SerialName("imprint_url")
    val imprintUrl: String = "",
    @SerialName("livecontent_url")
    val liveContentUrl: String = "",
    @SerialName("login_available")
    val loginAvailable: Boolean = false,
    @SerialName("menu_archive_categorykey")
    val menuArchiveCategoryKey: String = "",
    @SerialName("menu_shows_subscriptions")
    val menuShowsSubscriptions: Boolean = true,
    @SerialName("newsticker_url")
    val newsTickerUrl: String = "",
    @SerialName("offline_imprint_url")
    val offlineImprintUrl: String = "",
    @SerialName("privacy_statement_mps_url")
    val privacyStatementMpsUrl: String = "",
    @SerialName("privacy_statement_url")
    val privacyStatementUrl: String = "",
    @SerialName("regions_available")
    val regionsAvailable: Boolean = false
)
