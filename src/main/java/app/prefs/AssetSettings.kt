/*
 * Exposes app configuration read from the bundled default.properties asset, plus privacy flags
 * fixed in BuildConfig and a few constant strings. The asset is loaded once into a Properties
 * object when the class is constructed. After that, every asset-backed getter looks its key up
 * again on each call, trims the text and converts it through one of three private helpers, falling
 * back to the default given for that key when it is absent. A missing or unreadable asset is only
 * logged, so the object stays usable and every asset-backed getter then returns its default. The
 * base and ping URLs can be redirected at run time through a Java system property.
 */
package app.prefs

import android.content.Context
import config.BuildConfig
import logging.Logger
import java.util.Properties

class AssetSettings(
    context: Context,
) {
    /**
     * Filled once in init and only read afterwards; it stays empty if loading fails, which makes
     * every lookup fall back to its default.
     */
    private val properties = Properties()

    init {
        // An exception while opening or parsing the asset is reported here instead of propagating,
        // so constructing the class does not fail because of the file.
        try {
            val stream = context.assets.open("default.properties")
            properties.load(stream)
            stream.close()
        } catch (e: Exception) {
            Logger.report(e, "AssetsHelper -> Error loading default.properties: " + e.message)
        }
    }

    /**
     * Parses the trimmed value as a decimal Int, so " 5 " gives 5; text that is not an integer
     * makes toInt throw NumberFormatException, which nothing here catches. When no default is
     * passed, a missing key yields 0.
     */
    private fun getIntProperty(key: String, default: String = "0"): Int {
        return properties.getProperty(key, default).trim().toInt()
    }

    /**
     * Kotlin's toBoolean is true only for "true" in any letter case, so "TRUE" gives true but
     * "yes" or "1" give false; a missing key falls back to the default string, which goes through
     * the same conversion.
     */
    private fun getBooleanProperty(key: String, default: String = "false"): Boolean {
        return properties.getProperty(key, default).trim().toBoolean()
    }

    /**
     * Missing keys give the empty string unless a default is passed; whitespace around values from
     * the file is removed.
     */
    private fun getStringProperty(key: String, default: String = ""): String {
        return properties.getProperty(key, default).trim()
    }

    /**
     * Each getter below maps one key to one typed read. Where no default is passed, the helper's
     * default applies, so for example RATINGDIALOG_IS_ENABLED is false when absent, while getters
     * passing "true" stay on unless the file sets the key otherwise. Properties declared with
     * get() are recomputed on every access, just like the functions.
     */
    fun getTtsReadingLanguage() = getStringProperty("TTS_READING_LANGUAGE")
    fun isAccessibilityMode() = getBooleanProperty("ACCESSIBILITY_MODE", "true")
    fun isNoAutologoutForConfirmedAboUser() = getBooleanProperty("NO_AUTOLOGOUT_FOR_CONFIRMED_ABOUSER", "true")
    fun isAuthactivityWebviewUseCustomUserAgent() = getBooleanProperty("AUTHACTIVITY_WEBVIEW_USE_CUSTOM_USER_AGENT")
    fun isInappwebviewShowsOpenexternalButton() = getBooleanProperty("INAPPWEBVIEW_SHOWS_OPENEXTERNAL_BUTTON")
    fun isMultipleAddonsDisplayJustFirst() = getBooleanProperty("MULTIPLE_ADDONS_DISPLAY_JUST_FIRST")
    val isReaderShowAudioButton get() = getBooleanProperty("READER_SHOW_AUDIO_BUTTON", "true")
    val isMainNavShowDashboard get() = getBooleanProperty("MAIN_NAV_SHOW_DASHBOARD", "true")
    val isMainNavShowLabelOnlySelectedIcon get() = getBooleanProperty("MAIN_NAV_SHOW_LABEL_ONLY_SELECTED_ICON", "true")
    val isMainNavShowShelf get() = getBooleanProperty("MAIN_NAV_SHOW_SHELF", "true")
    fun isShelfSubmutationsShowLoadall() = getBooleanProperty("SHELF_SUBMUTATIONS_SHOW_LOADALL", "true")
    val isRatingdialogIsEnabled get() = getBooleanProperty("RATINGDIALOG_IS_ENABLED")
    /**
     * With the key absent, this interval is 1 and the issue count on the next line is 5.
     */
    val ratingdialogDoNotShowIntervallInMonths get() = getIntProperty("RATINGDIALOG_DO_NOT_SHOW_INTERVALL_IN_MONTHS", "1")
    val ratingdialogShowAfterNIssues get() = getIntProperty("RATINGDIALOG_SHOW_AFTER_N_ISSUES", "5")
    fun isLocationPermissionEnabled() = getBooleanProperty("LOCATION_PERMISSION_ENABLED")
    fun getPathDeleteOldDirs() = getStringProperty("PATH_DELETE_OLD_DIRS")
    fun isWebsiteButtonOpenInternal() = getBooleanProperty("WEBSITE_BUTTON_OPEN_INTERNAL", "true")
    fun isWebsiteAboUserOpenInternal() = getBooleanProperty("WEBSITE_ABO_USER_OPEN_INTERNAL", "true")
    val dashboardShowsRegionButton get() = getBooleanProperty("DASHBOARD_SHOWS_REGION_BUTTON", "false")
    fun isDashboardUseMutationForWidgettitle() = getBooleanProperty("DASHBOARD_USE_MUTATION_FOR_WIDGETTITLE")
    val isShowFreedays get() = getBooleanProperty("SHOW_FREEDAYS", "true")
    val isShowMutationNameInsteadOfIssueDate get() = getBooleanProperty("SHOW_MUTATION_NAME_INSTEAD_OF_ISSUE_DATE")
    fun isShowDatepickerInGridshelfArchive() = getBooleanProperty("SHOW_DATEPICKER_IN_GRIDSHELF_ARCHIVE")
    fun isEpaperLandscapeScaleToWidth() = getBooleanProperty("EPAPER_LANDSCAPE_SCALE_TO_WIDTH")
    fun isEpaperHideNavigationArrows() = getBooleanProperty("EPAPER_HIDE_NAVIGATION_ARROWS")
    fun isEpaperTwoPagesOnPhoneLandscape() = getBooleanProperty("EPAPER_TWO_PAGES_ON_PHONE_LANDSCAPE")
    fun isEpaperShowPureepaperButton() = getBooleanProperty("EPAPER_SHOW_PUREEPAPER_BUTTON")
    fun isEpaperShowRessortsInNavigation() = getBooleanProperty("EPAPER_SHOW_RESSORTS_IN_NAVIGATION", "true")
    fun getAddonTransformImageToSlideshowThreshold() = getIntProperty("ADDON_TRANSFORM_IMAGE_TO_SLIDESHOW_THRESHOLD", "0")
    val isArticlereaderShowPrintbutton get() = getBooleanProperty("ARTICLEREADER_SHOW_PRINTBUTTON")
    val isArticlereaderShowSearchbutton get() = getBooleanProperty("ARTICLEREADER_SHOW_SEARCHBUTTON")
    val isArticlereaderShowSharebutton get() = getBooleanProperty("ARTICLEREADER_SHOW_SHAREBUTTON")
    fun isThumbnailLoadsEntireIssue() = getBooleanProperty("THUMBNAIL_LOADS_ENTIRE_ISSUE")
    fun isGridshelfHighlightFirstRow() = getBooleanProperty("GRIDSHELF_HIGHLIGHT_FIRST_ROW")
    fun isMultishelfHighlightFirstRow() = getBooleanProperty("MULTISHELF_HIGHLIGHT_FIRST_ROW")
    fun isMultishelfGridshelfShowIssuename() = getBooleanProperty("MULTISHELF_GRIDSHELF_SHOW_ISSUENAME")
    fun isSettingsShowPoweredBy() = getBooleanProperty("SETTINGS_SHOW_POWERED_BY", "true")
    /**
     * The method name and the key differ; only the key string decides what is looked up in the
     * file.
     */
    fun isSettingsShowProviderPrivacyPolicy() = getBooleanProperty("SETTINGS_SHOW_APA_PRIVACY_POLICY", "true")
    fun isAddonBlockWeblinkShowIcon() = getBooleanProperty("ADDON_BLOCK_WEBLINK_SHOW_ICON", "true")
    fun isAddonArticleWeblinkShowIcon() = getBooleanProperty("ADDON_ARTICLE_WEBLINK_SHOW_ICON", "true")
    fun isAddonArticleVideoShowIcon() = getBooleanProperty("ADDON_ARTICLE_VIDEO_SHOW_ICON", "true")
    fun isAddonArticleImageShowIcon() = getBooleanProperty("ADDON_ARTICLE_IMAGE_SHOW_ICON", "true")
    fun isAddonArticleSlideshowShowIcon() = getBooleanProperty("ADDON_ARTICLE_SLIDESHOW_SHOW_ICON", "true")
    fun isSendUserDataToWebViews() = getBooleanProperty("SEND_USER_DATA_TO_WEB_VIEWS")
    fun isShowAuthviewInsteadNativeVoucherscreen() = getBooleanProperty("SHOW_AUTHVIEW_INSTEAD_NATIVE_VOUCHERSCREEN")
    fun isLivecontentWebviewUseCustomUserAgent() = getBooleanProperty("LIVECONTENT_WEBVIEW_USE_CUSTOM_USER_AGENT")
    fun isLiveContentShouldSendAboNoAndAboPwd() = getBooleanProperty("LIVE_CONTENT_SHOULD_SEND_ABO_NO_AND_ABO_PWD")
    val isKombiApp get() = getBooleanProperty("IS_KOMBI_APP")

    /**
     * These flags come from BuildConfig and are fixed when the app is built; default.properties
     * has no effect on them. They fall into three groups: active, show, and default switch state.
     */
    val isPrivacyActiveCxense: Boolean get() = BuildConfig.PRIVACY_ACTIVE_CXENSE
    val isPrivacyActiveFirebase: Boolean get() = BuildConfig.PRIVACY_ACTIVE_FIREBASE
    val isPrivacyActiveIvw: Boolean get() = BuildConfig.PRIVACY_ACTIVE_IVW
    val isPrivacyActiveMapp: Boolean get() = BuildConfig.PRIVACY_ACTIVE_MAPP
    val isPrivacyActiveMpsAnalytics: Boolean get() = BuildConfig.PRIVACY_ACTIVE_MPS_ANALYTICS
    val isPrivacyActiveOewa: Boolean get() = BuildConfig.PRIVACY_ACTIVE_OEWA
    val isPrivacyActivePiano: Boolean get() = BuildConfig.PRIVACY_ACTIVE_PIANO
    val isPrivacyShowCrashlytics: Boolean get() = BuildConfig.PRIVACY_SHOW_CRASHLYTICS
    val isPrivacyShowCxense: Boolean get() = BuildConfig.PRIVACY_SHOW_CXENSE
    val isPrivacyShowFirebase: Boolean get() = BuildConfig.PRIVACY_SHOW_FIREBASE
    val isPrivacyShowIvw: Boolean get() = BuildConfig.PRIVACY_SHOW_IVW
    val isPrivacyShowMapp: Boolean get() = BuildConfig.PRIVACY_SHOW_MAPP
    val isPrivacyShowMpsAnalytics: Boolean get() = BuildConfig.PRIVACY_SHOW_MPS_ANALYTICS
    val isPrivacyShowOewa: Boolean get() = BuildConfig.PRIVACY_SHOW_OEWA
    val isPrivacyShowPiano: Boolean get() = BuildConfig.PRIVACY_SHOW_PIANO
    val isPrivacyDefaultSwitchstateCrashlytics: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_CRASHLYTICS
    val isPrivacyDefaultSwitchstateCxense: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_CXENSE
    val isPrivacyDefaultSwitchstateFirebase: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_FIREBASE
    val isPrivacyDefaultSwitchstateIvw: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_IVW
    val isPrivacyDefaultSwitchstateMapp: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_MAPP
    val isPrivacyDefaultSwitchstateMpsAnalytics: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_MPS_ANALYTICS
    val isPrivacyDefaultSwitchstateOewa: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_OEWA
    val isPrivacyDefaultSwitchstatePiano: Boolean get() = BuildConfig.PRIVACY_DEFAULT_SWITCHSTATE_PIANO

    /**
     * These return constant strings compiled into the class rather than values from the asset.
     */
    fun getAppKey() = "YOUR_STATIC_TOKEN"
    fun getSecondaryToken() = "YOUR_SECONDARY_TOKEN"
    fun getHexValue() = "D163F8526A7960B744B4678D259D8C32F7E70D3722777FE3CAC339DFA5C20D84559D99C74321DB54AD2F468966BAEF84"
    fun getUrlPublisherTestAbo() = getStringProperty("URL_PUBLISHER_TEST_ABO")
    fun getUrlPublisherManageLogin() = getStringProperty("URL_PUBLISHER_MANAGE_LOGIN")
    fun getUserAgent() = "SampleDaily_Android/8001/8000"
    val blankValue get() = ""

    // Comma-separated list; trailing empty entries are dropped
    fun getLivecontentDashboardRedirectUrls() =
        Regex(",").split(getStringProperty("LIVECONTENT_DASHBOARD_REDIRECT_BY_URL"), 0).dropLastWhile { it.isEmpty() }.toTypedArray()

    /**
     * Returns the trimmed ABO_DEV_MODE value only when it exactly matches one of the five listed
     * modes, letter case included. Anything else gives null, including a missing key (read as the
     * empty string) or "oauth2_code".
     */
    fun getAuthType(): String? {
        val value = getStringProperty("ABO_DEV_MODE")
        return if (value in arrayOf("OAUTH2_CODE", "OAUTH2_OIDC", "OAUTH2_PASSWORD", "CUSTOM_TOKEN", "CUSTOM_PASSWORD")) {
            value
        } else {
            null
        }
    }

    /**
     * The backend's base URL, for the API and the ping. default.properties names the publisher's
     * host; a run or a test points the app elsewhere (the stand-in on this machine) with the Java
     * system property BASE_URL, which wins over the asset.
     */
    val baseUrl: String get() = System.getProperty("BASE_URL") ?: getStringProperty("BASE_URL")

    val pingUrl: String get() {
        return if (baseUrl.endsWith("/")) {
            "${baseUrl}device/rest/api/ping"
        } else {
            "${baseUrl}/device/rest/api/ping"
        }
    }

    /**
     * Plain URL strings from the asset; each one is empty when its key is missing.
     */
    val urlWebsite: String get() = getStringProperty("URL_WEBSITE")
    val urlWebsite2: String get() = getStringProperty("URL_WEBSITE2")
    val urlLoginForgotPwd: String get() = getStringProperty("URL_LOGIN_FORGOT_PWD")
    val urlLoginRegisterUser: String get() = getStringProperty("URL_LOGIN_REGISTER_USER")
    val urlTermsAndConditions: String get() = getStringProperty("URL_TERMS_AND_CONDITIONS")
    fun getUrlAbouserWebsite(): String = getStringProperty("URL_ABOUSER_WEBSITE")
    fun getAddonOverlayIconPos(): String = getStringProperty("ADDON_OVERLAY_ICON_POS")
    /**
     * Without the key, the opacity is 0.
     */
    fun getAddonOverlayIconOpacity(): Int =getIntProperty("ADDON_OVERLAY_ICON_OPACITY")
}
