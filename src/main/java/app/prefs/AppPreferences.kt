/*
 * Stores the app's settings, tokens, timestamps and flags as typed properties and getter/setter
 * pairs over two key-value stores. Nearly every member reads or writes one fixed key in a private
 * plain SharedPreferences file opened in the constructor. Writes use apply(), so the in-memory
 * value changes at once and the disk write happens later. One value, the statistics tracker API
 * key, lives in an EncryptedSharedPreferences file that the constructor creates on an
 * IO-dispatcher coroutine. Until that file is ready, the key is parked in two fields guarded by
 * this object's monitor and flushed once the store appears.
 */
package app.prefs

import android.content.Context
import android.content.SharedPreferences
import android.util.Pair
import androidx.core.content.edit
import androidx.security.crypto.EncryptedSharedPreferences
import androidx.security.crypto.MasterKeys
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import java.io.IOException
import java.security.GeneralSecurityException

/**
 * Each instance launches its own creation of the encrypted store, so building several instances
 * repeats that work. The plain store is shared between instances through the platform's per-name
 * cache.
 */
class AppPreferences(context: Context) {

    /**
     * Assigned once in init and used by every getter and setter except the API-key pair.
     */
    private val prefs: SharedPreferences
    /**
     * Null until the background creation assigns it, and it stays null if creation failed.
     * Assigned and checked under this object's lock in init and in the API-key setter.
     */
    private var securePrefs: SharedPreferences? = null
    /**
     * Holds an API key set before securePrefs exists; it is only meaningful while hasPendingApiKey
     * is true.
     */
    private var pendingApiKey: String? = null
    /**
     * Separates "nothing pending" from "pending value is null", since null is a value the setter
     * accepts.
     */
    private var hasPendingApiKey = false

    init {
        // The file name is the package name plus ".shared_prefs", opened in private mode; for
        // package app.demo that is app.demo.shared_prefs.
        prefs = context.getSharedPreferences("${context.packageName}.shared_prefs", Context.MODE_PRIVATE)
        // The encrypted preferences are created off the calling thread.
        CoroutineScope(Dispatchers.IO).launch {
            // Key generation and file setup run on an IO thread, so the constructor returns
            // without waiting. Exceptions other than the two caught in createSecurePrefs are not
            // handled here.
            val created = createSecurePrefs(context)
            // The qualified this is required: inside the coroutine lambda, a plain this would be
            // the CoroutineScope, and locking it would not exclude the API-key setter, which locks
            // the AppPreferences instance.
            synchronized(this@AppPreferences) {
                // Publishing the store and flushing the pending key in one locked block means a
                // setter either sees null and parks its value before the flush, or sees the store
                // and writes directly, so no value falls between the two.
                securePrefs = created
                if (hasPendingApiKey) {
                    // If creation failed, created is null and the write is skipped; the flag is
                    // still reset below, so that parked value is never written.
                    created?.edit()?.putString("APA_STATISTICS_TRACKER_API_KEY", pendingApiKey)?.apply()
                    hasPendingApiKey = false
                }
            }
        }
    }

    /**
     * Returns the encrypted store, or null when IO or security setup throws. Callers treat null as
     * "no encrypted storage".
     */
    private fun createSecurePrefs(context: Context): SharedPreferences? {
        return try {
            // MasterKeys.getOrCreate reuses or creates an AES-256-GCM master key in the Android
            // Keystore. Preference names are encrypted with deterministic AES-256-SIV, so the same
            // name always maps to the same stored entry; values are encrypted with AES-256-GCM.
            EncryptedSharedPreferences.create(
                "${context.packageName}.secure_shared_prefs",
                MasterKeys.getOrCreate(MasterKeys.AES256_GCM_SPEC),
                context,
                EncryptedSharedPreferences.PrefKeyEncryptionScheme.AES256_SIV,
                EncryptedSharedPreferences.PrefValueEncryptionScheme.AES256_GCM
            )
        } catch (e: IOException) {
            // Logged and turned into null so the background coroutine finishes normally instead of
            // failing.
            Logger.channel.e(e, "Creating secure shared preferences failed")
            null
        } catch (e: GeneralSecurityException) {
            Logger.channel.e(e, "Creating secure shared preferences failed")
            null
        }
    }

    /**
     * Wipes both stores. If the encrypted store is not yet assigned, only a parked API key is
     * discarded; that store is not cleared when it arrives later.
     */
    fun clearAll() {
        prefs.edit().clear().apply()
        // The reset is made under the lock, so an init flush that runs afterwards finds the flag
        // false and does not write the discarded key.
        synchronized(this) { hasPendingApiKey = false }
        securePrefs?.edit()?.clear()?.apply()
    }

    // Abo
    var keySettingsAboRoot: String?
        get() = prefs.getString("KEY_SETTINGS_ABO_ROOT", null)
        set(value) = prefs.edit().putString("KEY_SETTINGS_ABO_ROOT", value).apply()

    /**
     * The getter trims leading and trailing characters whose code is at most a space, such as tabs
     * and newlines, and maps null to empty text: " 4711\n" becomes "4711".
     */
    var aboNumber: String
        get() = prefs.getString("KEY_SETTINGS_ABONUMMER", "")?.trim { it <= ' ' } ?: ""
        set(aboNumber) = prefs.edit().putString("KEY_SETTINGS_ABONUMMER", aboNumber).apply()

    /**
     * Returns empty text rather than null when nothing is stored. Passing null to this or any
     * other putString setter removes the key, per the SharedPreferences contract, so the getter
     * falls back to its default.
     */
    fun getAboPassword(): String? = prefs.getString("ABO_PASSWORD", "")
    fun setAboPassword(value: String?) = prefs.edit().putString("ABO_PASSWORD", value).apply()

    /**
     * Defaults to true, so the account counts as valid until false is stored.
     */
    fun getAboAccountIsValid(): Boolean = prefs.getBoolean("ABO_ACCOUNT_IS_VALID", true)
    fun setAboAccountIsValid(value: Boolean) = prefs.edit().putBoolean("ABO_ACCOUNT_IS_VALID", value).apply()

    fun getAboUserFreeDays(): String? = prefs.getString("ABO_USER_FREE_DAYS", null)
    fun setAboUserFreeDays(value: String?) = prefs.edit().putString("ABO_USER_FREE_DAYS", value).apply()

    var aboUserId: String?
        get() = prefs.getString("ABO_USER_ID", null)
        set(value) = prefs.edit().putString("ABO_USER_ID", value).apply()

    var aboUserDisplayName: String?
        get() = prefs.getString("ABO_USER_DISPLAY_NAME", null)
        set(value) = prefs.edit().putString("ABO_USER_DISPLAY_NAME", value).apply()

    var aboUserAnalyticsParams: String?
        get() = prefs.getString("ABO_USER_ANALYTICS_PARAMS", null)
        set(value) = prefs.edit().putString("ABO_USER_ANALYTICS_PARAMS", value).apply()

    /**
     * The key text is used exactly as written in the getter, the setter and the has-check alike.
     * Any change to it would stop reading values already saved on the device.
     */
    var settingsCrashlyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_CRASHLYTICS_LOGGING_ENABELD", value).apply()
    /**
     * Tells "never set" apart from "set to false", which the getter cannot do, since both read as
     * false. The other has-checks below work the same way for their keys.
     */
    fun hasSettingsCrashlyticsLoggingEnabled(): Boolean = prefs.contains("SETTINGS_CRASHLYTICS_LOGGING_ENABELD")

    var settingsMpsAnalyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD", value).apply()

    fun getSettingsShowBlocksOnEreader(): Boolean = prefs.getBoolean("SETTINGS_SHOW_BLOCKS_ON_EREADER", false)
    fun setSettingsShowBlocksOnEreader(value: Boolean) = prefs.edit().putBoolean("SETTINGS_SHOW_BLOCKS_ON_EREADER", value).apply()

    /**
     * Reads the same key as settingsMpsAnalyticsLoggingEnabled above, despite being declared apart
     * from it.
     */
    fun hasSettingsMpsAnalyticsLoggingEnabled(): Boolean = prefs.contains("SETTINGS_MPS_ANALYTICS_LOGGING_ENABELD")

    var settingsStatisticsCxenseLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED", value).apply()
    fun hasSettingsStatisticsCxenseLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_CXENSE_LOGGING_ENABLED")

    var settingsStatisticsFirebaseLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED", value).apply()
    fun hasSettingsStatisticsFirebaseLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_FIREBASE_LOGGING_ENABLED")

    var settingsStatisticsIvwLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED", value).apply()
    fun hasSettingsStatisticsIvwLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_IVW_LOGGING_ENABLED")

    var settingsStatisticsMappLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED", value).apply()
    fun hasSettingsStatisticsMappLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_MAPP_LOGGING_ENABLED")

    var settingsStatisticsOewaLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED", value).apply()
    fun hasSettingsStatisticsOewaLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_OEWA_LOGGING_ENABLED")

    var settingsStatisticsPianoAnalyticsLoggingEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED", value).apply()
    fun hasSettingsStatisticsPianoAnalyticsLoggingEnabled(): Boolean = prefs.contains("SETTINGS_STATISTICS_PIANO_ANALYTICS_LOGGING_ENABLED")

    /**
     * Returns empty text when no token is stored; the elvis only covers the platform type.
     */
    fun getBackendAuthToken(): String {
        return prefs.getString("BACKEND_AUTH_TOKEN", "") ?: ""
    }

    fun setBackendAuthToken(token: String) {
        prefs.edit().putString("BACKEND_AUTH_TOKEN", token).apply()
    }

    /**
     * Returns 0L until an expiration value has been stored.
     */
    fun getBackendAuthTokenExpirationDate(): Long {
        return prefs.getLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", 0L)
    }

    fun setBackendAuthTokenExpirationDate(value: Long) {
        prefs.edit().putLong("BACKEND_AUTH_TOKEN_EXPIRATION_DATE", value).apply()
    }

    // OAuth2
    var oauth2AccessToken: String
        get() = prefs.getString("OAUTH2_ACCESS_TOKEN", "") ?: ""
        set(token) = prefs.edit().putString("OAUTH2_ACCESS_TOKEN", token).apply()

    /**
     * The type is nullable, but reads give empty text when the key is absent. Writing null removes
     * the key, so reading back afterwards also gives empty text.
     */
    var oauth2RefreshToken: String?
        get() = prefs.getString("OAUTH2_REFRESH_TOKEN", "")
        set(value) = prefs.edit().putString("OAUTH2_REFRESH_TOKEN", value).apply()

    /**
     * Returns 0 until a value has been stored.
     */
    var oauth2AccessTokenExpirationDateInMillis: Long
        get() {
            return prefs.getLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", 0)
        }
        set(value) {
            prefs.edit().putLong("OAUTH2_ACCESS_TOKEN_EXPIRATION_DATE_IN_MILLIS", value).apply()
        }

    fun getTokenSso(): String = prefs.getString("TOKEN_SSO", "") ?: ""
    fun setTokenSso(token: String) = prefs.edit().putString("TOKEN_SSO", token).apply()

    // Publications
    var premiumContentTypes: Set<String>?
        get() = prefs.getStringSet("PREMIUM_CONTENT_TYPES", null)
        set(value) = prefs.edit().putStringSet("PREMIUM_CONTENT_TYPES", value).apply()
    /**
     * Goes through removeFromBothPrefs, although the setter above writes only to the plain store.
     */
    fun clearPremiumContentTypes() = removeFromBothPrefs("PREMIUM_CONTENT_TYPES")

    var lastPremiumContentTypesCall: Long
        get() = prefs.getLong("LAST_PREMIUM_CONTENT_TYPES_CALL", 0L)
        set(value) = prefs.edit().putLong("LAST_PREMIUM_CONTENT_TYPES_CALL", value).apply()

    fun setLastVerifyLoginCall(value: Long) = prefs.edit().putLong("LAST_VERIFY_LOGIN_CALL", value).apply()

    /**
     * Counts stored last-clicked entries by type: text containing "HTML" counts as HTML, otherwise
     * text containing "PDF" counts as PDF, and anything else is ignored. With {"PDF#1#a",
     * "PDF#2#b", "HTML#1#c"} the result is 2 - 1 = 1; a negative result means more HTML entries.
     * Because setLastClickedArticleId keeps one entry per type and issue, this compares issues,
     * not individual clicks.
     */
    fun getClickedArticleBalance(): Int {
        val clickedArticles = prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet())!!
        var clickedPdfArticles = 0
        var clickedHtmlApp = 0
        for (strItem in clickedArticles) {
            // HTML is tested first, so an entry containing both words counts only as HTML.
            if (strItem.contains("HTML")) {
                clickedHtmlApp++
            } else if (strItem.contains("PDF")) {
                clickedPdfArticles++
            }
        }
        return clickedPdfArticles - clickedHtmlApp
    }

    var preferredReaderType: PreferredReaderType
        get() {
            // Matches the stored text against each constant's name; missing, empty or unknown text
            // gives AlwaysAsk. Values are stored by name, so renaming a constant orphans saved
            // choices, while reordering the constants does not.
            return when (val name = prefs.getString("PREFERRED_READER_TYPE", "")) {
                PreferredReaderType.PDFReader.name -> PreferredReaderType.PDFReader
                PreferredReaderType.ArticleTiles.name -> PreferredReaderType.ArticleTiles
                PreferredReaderType.ArticleReader.name -> PreferredReaderType.ArticleReader
                PreferredReaderType.AlwaysAsk.name -> PreferredReaderType.AlwaysAsk
                else -> PreferredReaderType.AlwaysAsk
            }
        }
        set(preferredReader) {
            prefs.edit().putString("PREFERRED_READER_TYPE", preferredReader.name).apply()
        }

    fun getLastLocationAccessTimestamp(): Long = prefs.getLong("LAST_LOCATION_ACCESS_TIMESTAMP", 0L)
    fun setLastLocationAccessTimestamp(value: Long) = prefs.edit().putLong("LAST_LOCATION_ACCESS_TIMESTAMP", value).apply()

    fun getLocationPermissionDenied(): Boolean = prefs.getBoolean("LOCATION_PERMISSION_DENIED", false)
    fun setLocationPermissionDenied(value: Boolean) = prefs.edit().putBoolean("LOCATION_PERMISSION_DENIED", value).apply()

    /**
     * Parses the "lat,lng" text written by the setter: "48.2,16.37" gives Pair(48.2, 16.37), read
     * back through first and second. Returns null when nothing is stored.
     */
    fun getLastLocationCoordinates(): Pair<Double, Double>? = prefs.getString("LAST_LOCATION_COORDINATES", null)?.let { value ->
        value.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray().run { Pair(this[0].toDouble(), this[1].toDouble()) }
    }
    /**
     * Kotlin formats a Double with "." regardless of locale, so the comma stays the only separator
     * the getter splits on.
     */
    fun setLastLocationCoordinates(lat: Double, lng: Double) = prefs.edit().putString("LAST_LOCATION_COORDINATES", "$lat,$lng").apply()

    // rest backend
    fun getLastCheckRestMultishelf(): Long = prefs.getLong("LAST_CHECK_REST_MULTISHELF", 0L)
    fun setLastCheckRestMultishelf(value: Long) = prefs.edit().putLong("LAST_CHECK_REST_MULTISHELF", value).apply()

    fun getLastCheckRestGridshelf(): Long = prefs.getLong("LAST_CHECK_REST_GRIDSHELF", 0L)
    fun setLastCheckRestGridshelf(value: Long) = prefs.edit().putLong("LAST_CHECK_REST_GRIDSHELF", value).apply()

    fun getLastCheckTopArticlesWidget(): Long = prefs.getLong("LAST_CHECK_TOP_ARTICLES_WIDGET", 0L)
    fun setLastCheckTopArticlesWidget(value: Long) = prefs.edit().putLong("LAST_CHECK_TOP_ARTICLES_WIDGET", value).apply()

    var lastDashboardCallTime: Long
        get() = prefs.getLong("LAST_CHECK_REST_DASHBOARD", 0L)
        set(value) = prefs.edit().putLong("LAST_CHECK_REST_DASHBOARD", value).apply()

    var liveContentTimestamp: Long
        get() = prefs.getLong("LAST_CHECK_LIVECONTENT_XML", 0L)
        set(value) = prefs.edit().putLong("LAST_CHECK_LIVECONTENT_XML", value).apply()

    fun getPushToken(): String = prefs.getString("PUSH_TOKEN", "") ?: ""
    fun setPushToken(pushToken: String) = prefs.edit().putString("PUSH_TOKEN", pushToken).apply()

    /**
     * Returns -1 until a value has been stored.
     */
    fun getReplaceMultishelfWithGridshelf(): Int = prefs.getInt("REPLACE_MULTISHELF_WITH_GRIDSHELF", -1)
    fun setReplaceMultishelfWithGridshelf(value: Int) = prefs.edit().putInt("REPLACE_MULTISHELF_WITH_GRIDSHELF", value).apply()

    // device id
    var deviceId: String?
        get() = prefs.getString("DEVICE_ID", null)
        set(value) = prefs.edit().putString("DEVICE_ID", value).apply()

    // imprint
    fun getLastImprintDownload(): Long = prefs.getLong("LAST_IMPRINT_DOWNLOAD", 0L)
    fun setLastImprintDownload(value: Long) = prefs.edit().putLong("LAST_IMPRINT_DOWNLOAD", value).apply()

    // bookmark
    var bookmarksListId: String
        get() = prefs.getString("BOOKMARKS_LIST_ID", "") ?: ""
        set(listId) = prefs.edit().putString("BOOKMARKS_LIST_ID", listId).apply()

    var bookmarksLocalChangeTime: String
        get() {
            // Each read is logged at debug level. The value is returned unchanged, as empty text
            // when unset; bookmarksServerChangeTime below does the same for its own key.
            val localChangeTime = prefs.getString("BOOKMARKS_LOCAL_CHANGETIME", "") ?: ""
            Logger.channel.d("BookmarkSync -> getBookmarksLocalChangeTime sharedPreference==" + localChangeTime)
            return localChangeTime
        }
        set(localChangeTime) = prefs.edit().putString("BOOKMARKS_LOCAL_CHANGETIME", localChangeTime).apply()

    var bookmarksServerChangeTime: String
        get() {
            val serverChangeTime = prefs.getString("BOOKMARKS_SERVER_CHANGETIME", "") ?: ""
            Logger.channel.d("BookmarkSync -> getBookmarksServerChangeTime sharedPreference=" + serverChangeTime)
            return serverChangeTime
        }
        set(serverChangeTime) = prefs.edit().putString("BOOKMARKS_SERVER_CHANGETIME", serverChangeTime).apply()

    /**
     * Unlike most flags here, this one reads as true until false is stored.
     */
    var bookmarksSyncEnabledByUser: Boolean
        get() = prefs.getBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", true) // Default turned on
        set(value) = prefs.edit().putBoolean("BOOKMARKS_SYNC_ENABLED_BY_USER", value).apply()

    // Tts
    var audioTtsCurrentSpeechrate: Float
        get() = prefs.getFloat("AUDIO_TTS_CURRENT_SPEECHRATE", -1.0f)
        set(value) = prefs.edit().putFloat("AUDIO_TTS_CURRENT_SPEECHRATE", value).apply()

    /**
     * Returns empty text when unset, despite the nullable type.
     */
    var audioTtsCurrentVoice: String?
        get() = prefs.getString("AUDIO_TTS_CURRENT_VOICE", "")
        set(value) = prefs.edit().putString("AUDIO_TTS_CURRENT_VOICE", value).apply()

    var audioTtsAutoplayNextItem: Boolean
        get() = prefs.getBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", true)
        set(value) = prefs.edit().putBoolean("AUDIO_TTS_AUTOPLAY_NEXT_ITEM", value).apply()

    // Regions
    fun setReshowRegionsScreen(value: Boolean) = prefs.edit().putBoolean("RESHOW_REGIONS_SCREEN", value).apply()
    fun getReshowRegionsScreen(): Boolean = prefs.getBoolean("RESHOW_REGIONS_SCREEN", false)

    /**
     * Reads only the encrypted store. It returns null while that store is still being created,
     * when its creation failed, or when nothing was stored. A value parked by the setter is not
     * visible here until it has been flushed.
     */
    var apaStatisticsTrackerApiKey: String?
        get() = securePrefs?.getString("APA_STATISTICS_TRACKER_API_KEY", null)
        set(apiKey) {
            // Uses the same lock as the flush in init, so checking securePrefs and then parking or
            // writing happen as one step.
            synchronized(this) {
                // Copied to a local so that the null check and the write use the same reference.
                val store = securePrefs
                if (store == null) {
                    // Kept until the encrypted store has been created, then written there.
                    pendingApiKey = apiKey
                    hasPendingApiKey = true
                } else {
                    store.edit().putString("APA_STATISTICS_TRACKER_API_KEY", apiKey).apply()
                }
            }
        }

    /**
     * Kept in the plain store, unlike the API key declared just above.
     */
    var apaStatisticsTrackerBaseUrl: String?
        get() = prefs.getString("APA_STATISTICS_TRACKER_BASE_URL", null)
        set(baseUrl) = prefs.edit().putString("APA_STATISTICS_TRACKER_BASE_URL", baseUrl).apply()

    var apaStatisticsUuid: String?
        get() = prefs.getString("APA_STATISTICS_UUID", null)
        set(uuidString) = prefs.edit().putString("APA_STATISTICS_UUID", uuidString).apply()
    /**
     * Removes the UUID from whichever stores hold it, although the setter writes only to the plain
     * store.
     */
    fun clearStatisticsUuid() = removeFromBothPrefs("APA_STATISTICS_UUID")

    // Automatic deletion
    fun getSettingsAutomaticDeletionNumber(): Int = prefs.getInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", 7)
    /**
     * The getter returns 7 until this setter has stored a value.
     */
    fun setSettingsAutomaticDeletionNumber(value: Int) = prefs.edit().putInt("SETTINGS_AUTOMATIC_DELETION_NUMBER", value).apply()

    var settingsAutomaticDeletionEnabled: Boolean
        get() = prefs.getBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", false)
        set(value) = prefs.edit().putBoolean("SETTINGS_AUTOMATIC_DELETION_ENABELD", value).apply()

    /**
     * The caller supplies the default, which is returned whenever the key is absent, including
     * after clearAutomaticDeletionLastGate.
     */
    fun getAutomaticDeletionLastGate(defaultValue: Long): Long = prefs.getLong("AUTOMATICDELETION_LAST_GATE", defaultValue)
    fun setAutomaticDeletionLastGate(value: Long) = prefs.edit().putLong("AUTOMATICDELETION_LAST_GATE", value).apply()
    /**
     * Removes the key rather than writing a sentinel, so the next get returns the caller's default
     * again.
     */
    fun clearAutomaticDeletionLastGate() = prefs.edit().remove("AUTOMATICDELETION_LAST_GATE").apply()

    fun getKeySettingsDownloadSizeOption(): Boolean = prefs.getBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", true)
    fun setKeySettingsDownloadSizeOption(value: Boolean) = prefs.edit().putBoolean("KEY_SETTINGS_DOWNLOAD_SIZE_OPTION", value).apply()
    /**
     * Reads a Long, whatever default the caller passes.
     */
    fun getKeySettingsDownloadSize(defaultValue: Long): Long = prefs.getLong("KEY_SETTINGS_DOWNLOAD_SIZE", defaultValue)
    /**
     * Widens the Int with toLong so the stored type stays Long. Reading a key with a getter of a
     * different type throws ClassCastException.
     */
    fun setKeySettingsDownloadSize(value: Int) = prefs.edit().putLong("KEY_SETTINGS_DOWNLOAD_SIZE", value.toLong()).apply()

    // Articletiles
    fun getArticleTilesCountPdfreaderOpening(): Int = prefs.getInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", 0)
    fun setArticleTilesCountPdfreaderOpening(value: Int) = prefs.edit().putInt("ARTICLE_TILES_COUNT_PDFREADER_OPENING", value).apply()

    fun getArticleTilesAlreadyShown(): Boolean = prefs.getBoolean("ARTICLE_TILES_ALREADY_SHOWN", false)
    fun setArticleTilesAlreadyShown(value: Boolean) = prefs.edit().putBoolean("ARTICLE_TILES_ALREADY_SHOWN", value).apply()

    fun getHasLoginBeenShownFirstAppStart(): Boolean = prefs.getBoolean("HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START", false)
    fun setHasLoginBeenShownFirstAppStart(value: Boolean) = prefs.edit().putBoolean("HAS_LOGIN_BEEN_SHOWN_FIRST_APP_START", value).apply()

    var lastStartApp: Long
        get() = prefs.getLong("LAST_START_APP", 0L)
        set(value) = prefs.edit().putLong("LAST_START_APP", value).apply()

    fun isReopenAfterBackgroundDownloadActive(): Boolean = prefs.getBoolean("REOPEN_AFTER_BACKGROUND_DOWNLOAD_ACTIVE", false)
    fun setReopenAfterBackgroundDownloadActive(value: Boolean) = prefs.edit().putBoolean("REOPEN_AFTER_BACKGROUND_DOWNLOAD_ACTIVE", value).apply()

    fun getCurrentlyOpenIssueId(): String = prefs.getString("CURRENTLY_OPEN_ISSUE_ID", "") ?: ""
    fun setCurrentlyOpenIssueId(issueId: String) = prefs.edit().putString("CURRENTLY_OPEN_ISSUE_ID", issueId).apply()

    /**
     * Returns the caller's default only while the key is absent. Once the key is written, the
     * stored value wins, and the false passed to getBoolean is never used.
     */
    fun getEpaperLandscapeScaleToWidth(defaultValue: Boolean): Boolean {
        return if (prefs.contains("EPAPER_LANDSCAPE_SCALE_TO_WIDTH"))
            prefs.getBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", false)
        else defaultValue
    }
    fun setEpaperLandscapeScaleToWidth(value: Boolean) = prefs.edit().putBoolean("EPAPER_LANDSCAPE_SCALE_TO_WIDTH", value).apply()

    /**
     * Returns the article id saved by setLastClickedArticleId for this type and issue, or null.
     * The trailing '#' in the match text keeps issue "12" from matching an entry for issue "123".
     * A null id saved by the setter comes back as the text "null", not as null.
     */
    fun getLastClickedArticleId(articleType: String, issueId: String): String? {
        val likeStr = "$articleType#$issueId#"
        for (strItem in prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet()) ?: HashSet()) {
            if (strItem.contains(likeStr)) {
                // Entries are stored as "articleType#issueId#articleId"
                val articleId = strItem.split("#".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()[2]
                Logger.channel.d("getLastClickedArticleId($articleType, $issueId) returns $articleId")
                return articleId
            }
        }
        Logger.channel.d("getLastClickedArticleId($articleType, $issueId) returns null")
        return null
    }

    /**
     * Keeps at most one entry per type and issue: it drops entries containing "type#issue#" and
     * adds "type#issue#articleId". Setting ("PDF", "12", "a7") over {"PDF#12#a1", "PDF#123#x"}
     * gives {"PDF#123#x", "PDF#12#a7"}.
     */
    fun setLastClickedArticleId(articleType: String, issueId: String, articleId: String?) {
        val strItem = "$articleType#$issueId#"

        val inputStringSet = prefs.getStringSet("LAST_CLICKED_ARTICLE_SET", HashSet()) ?: HashSet()
        // A fresh set is built because the set returned by getStringSet must not be modified, and
        // writing back that same instance may not be persisted.
        val resultSet = HashSet<String>()

        inputStringSet.forEach { setEntry ->
            if (!setEntry.contains(strItem))
                resultSet.add(setEntry)
        }

        // String templating turns a null articleId into the text "null".
        resultSet.add("$strItem$articleId")

        // Only the log prefix depends on the type; any type other than "HTML" is logged as PDF.
        if (articleType == "HTML")
            Logger.channel.d("ArticleReader ($issueId) -> setLastClickedArticleId($articleType, $issueId, $articleId)")
        else
            Logger.channel.d("PDF ($issueId) -> setLastClickedArticleId($articleType, $issueId, $articleId)")

        prefs.edit().putStringSet("LAST_CLICKED_ARTICLE_SET", resultSet).apply()
    }

    fun getDeviceIsAdmin(): Boolean = prefs.getBoolean("DEVICE_IS_ADMIN", false)
    fun setDeviceIsAdmin(value: Boolean) = prefs.edit().putBoolean("DEVICE_IS_ADMIN", value).apply()

    var deviceLogActivated: Boolean
        get() = prefs.getBoolean("DEVICE_LOG_ACTIVATED", false)
        set(value) = prefs.edit().putBoolean("DEVICE_LOG_ACTIVATED", value).apply()

    fun getRefreshToken(): String = prefs.getString("REFRESH_TOKEN", "") ?: ""
    fun setRefreshToken(refreshToken: String) = prefs.edit().putString("REFRESH_TOKEN", refreshToken).apply()

    val ratingDialogDownloadedIssuesCount: Int
        get() = prefs.getInt("RATINGDIALOG_DOWNLOADED_ISSUES_COUNT", 0)
    /**
     * Reads the current count and then writes it plus one in a separate edit; starting from an
     * unset key, the first call stores 1.
     */
    fun incrementRatingDialogDownloadedIssuesCount() = prefs.edit().putInt("RATINGDIALOG_DOWNLOADED_ISSUES_COUNT", ratingDialogDownloadedIssuesCount + 1).apply()

    var shelfShowRatingDialogLastTimestamp: Long
        get() = prefs.getLong("SHELF_SHOW_RATING_DIALOG_LAST_TIMESTAMP", 0L)
        set(value) = prefs.edit().putLong("SHELF_SHOW_RATING_DIALOG_LAST_TIMESTAMP", value).apply()

    fun setQuadavanShowPdfreaderGestures(value: Boolean) = prefs.edit().putBoolean("QUADAVAN_SHOW_PDFREADER_GESTURES", value).apply()
    fun getQuadavanShowPdfreaderGestures(): Boolean = prefs.getBoolean("QUADAVAN_SHOW_PDFREADER_GESTURES", true)

    fun setHtmlreaderCurrentTextSize(value: Int) {
        // The core-ktx edit block calls apply() by default, so this setter behaves like the
        // others.
        prefs.edit { putInt("HTMLREADER_CURRENT_TEXT_SIZE", value) }
    }

    fun getHtmlreaderCurrentTextSize(): Int {
        // Returns 100 until a text size has been stored.
        return prefs.getInt("HTMLREADER_CURRENT_TEXT_SIZE", 100)
    }

    fun getArticlereaderDarkmode(): Boolean {
        return prefs.getBoolean("ARTICLEREADER_DARKMODE", false)
    }

    fun setArticlereaderDarkmode(value: Boolean) = prefs.edit().putBoolean("ARTICLEREADER_DARKMODE", value).apply()

    fun setQuadavanShowHtmlreaderIcons(value: Boolean) = prefs.edit().putBoolean("QUADAVAN_SHOW_HTMLREADER_ICONS", value).apply()
    fun getQuadavanShowHtmlreaderIcons(): Boolean = prefs.getBoolean("QUADAVAN_SHOW_HTMLREADER_ICONS", true)

    fun setQuadavanShowArchiveDatepicker(value: Boolean) = prefs.edit().putBoolean("QUADAVAN_SHOW_ARCHIVE_DATEPICKER", value).apply()
    fun getQuadavanShowArchiveDatepicker(): Boolean = prefs.getBoolean("QUADAVAN_SHOW_ARCHIVE_DATEPICKER", true)

    fun setQuadavanShowHtmlreaderLastTimestamp(value: Long) = prefs.edit().putLong("QUADAVAN_SHOW_HTMLREADER_LAST_TIMESTAMP", value).apply()
    fun getQuadavanShowHtmlreaderLastTimestamp(): Long = prefs.getLong("QUADAVAN_SHOW_HTMLREADER_LAST_TIMESTAMP", 0L)

    fun setQuadavanShowArticletilesReminder(value: Boolean) = prefs.edit().putBoolean("QUADAVAN_SHOW_ARTICLETILES_REMINDER", value).apply()
    fun getQuadavanShowArticletilesReminder(): Boolean = prefs.getBoolean("QUADAVAN_SHOW_ARTICLETILES_REMINDER", true)

    fun setQuadavanShowArticletilesHelp(value: Boolean) = prefs.edit().putBoolean("QUADAVAN_SHOW_ARTICLETILES_HELP", value).apply()
    fun getQuadavanShowArticletilesHelp(): Boolean = prefs.getBoolean("QUADAVAN_SHOW_ARTICLETILES_HELP", true)

    var initialAppStartCompleted: Boolean
        get() = prefs.getBoolean("INITIAL_APP_START_COMPLETED", false)
        set(value) = prefs.edit().putBoolean("INITIAL_APP_START_COMPLETED", value).apply()

    var privacyDialogShown: Boolean
        get() = prefs.getBoolean("PRIVACY_DIALOG_SHOWN", false)
        set(value) = prefs.edit().putBoolean("PRIVACY_DIALOG_SHOWN", value).apply()

    var accessibilityDialogSessionFlag: Boolean
        get() = prefs.getBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", false)
        set(value) = prefs.edit().putBoolean("ACCESSIBILITY_DIALOG_SESSION_FLAG", value).apply()

    var accessibilityModeDialogShowagain: Boolean
        get() = prefs.getBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", true)
        set(value) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_DIALOG_SHOWAGAIN", value).apply()

    fun setAccessibilityModeUseNever(value: Boolean) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_USE_NEVER", value).apply()
    fun getAccessibilityModeUseNever(): Boolean = prefs.getBoolean("ACCESSIBILITY_MODE_USE_NEVER", false)

    var accessibilityModeActive: Boolean
        get() = prefs.getBoolean("ACCESSIBILITY_MODE_ACTIVE", false)
        set(value) = prefs.edit().putBoolean("ACCESSIBILITY_MODE_ACTIVE", value).apply()

    /**
     * The space and the word MODE are part of the key text, and both the getter and the setter
     * must use it exactly; lastMaintenanceCheckTimestamp and developerMode follow the same rule.
     */
    var maintenanceEmergencyUrl: String
        get() = prefs.getString("MAINTENANCE_EMERGENCY_URL MODE", "") ?: ""
        set(maintenanceUrl) = prefs.edit().putString("MAINTENANCE_EMERGENCY_URL MODE", maintenanceUrl).apply()

    var lastMaintenanceCheckTimestamp: Long
        get() = prefs.getLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", 0L)
        set(value) = prefs.edit().putLong("LAST_MAINTENANCE_CHECK_TIMESTAMP MODE", value).apply()

    var developerMode: Boolean
        get() = prefs.getBoolean("DEVELOPER MODE", false)
        set(value) = prefs.edit().putBoolean("DEVELOPER MODE", value).apply()

    fun setDisableScreenlockInReader(value: Boolean) = prefs.edit().putBoolean("DISABLE_SCREENLOCK_IN_READER", value).apply()
    fun getDisableScreenlockInReader(): Boolean = prefs.getBoolean("DISABLE_SCREENLOCK_IN_READER", false)

    fun setLastNewstickerFetchTimestamp(value: Long) = prefs.edit().putLong("LAST_NEWSTICKER_FETCH_TIMESTAMP", value).apply()

    fun setPreferredViewerType(value: String?) = prefs.edit().putString("PREFERRED_VIEWER_TYPE", value).apply()
    /**
     * Returns "PREFERRED_VIEWER_TYPE_PDF" until another value is stored. Storing null removes the
     * key, so that default comes back.
     */
    fun getPreferredViewerType(): String? = prefs.getString("PREFERRED_VIEWER_TYPE", "PREFERRED_VIEWER_TYPE_PDF")

    /**
     * Removes an entry from both [SharedPreferences].
     */
    private fun removeFromBothPrefs(key: String) {
        // Each store is edited only if it holds the key, so no empty edit is applied.
        if (prefs.contains(key))
            prefs.edit().remove(key).apply()

        // Skipped while the encrypted store is unassigned, which includes the case where its
        // creation failed.
        if (securePrefs?.contains(key) == true)
            securePrefs?.edit()?.remove(key)?.apply()
    }

    companion object {}

    /**
     * Persisted by name through preferredReaderType, so the constant names themselves are stored
     * data.
     */
    enum class PreferredReaderType {
        ArticleTiles,
        PDFReader,
        ArticleReader,
        AlwaysAsk
    }

}
