/*
 * Sets up the default Firebase app from string resources and writes Crashlytics custom keys that
 * describe the device, user, build and current reader state. Each method that writes keys first
 * checks the Crashlytics logging preference and that a Firebase app exists, so without an
 * initialized app those calls do nothing. updateCrashlyticsCollection switches collection on or
 * off from that preference, and when it is on it fills the default keys on an IO coroutine. The
 * article and PDF readers each have a set and a reset method for their own HTML_ or PDF_ key
 * names, and reset writes empty strings or false over the same names.
 */
package app.ui

import android.content.Context
import android.util.Log
import android.webkit.WebSettings
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.FirebaseApp
import com.google.firebase.FirebaseOptions
import com.google.firebase.crashlytics.FirebaseCrashlytics
import logging.Logger
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

/**
 * The logging preferences and login state are read on each call rather than stored here, so a
 * changed setting applies from the next call.
 */
class CrashlyticsController(
    private val context: Context,
    private val dataManager: DataManager,
    private val deviceHelper: DeviceHelper,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val loginHelper: LoginHelper
) {
    /**
     * Written as the Region key when no region is selected, so that key is never left without a
     * value.
     */
    private val defaultRegionName = "not set"

    // Initialize Firebase manually with the options read from string resources
    fun initializeFirebase() {
        val packageName = context.packageName
        // An IllegalArgumentException thrown while reading or building the options, or while
        // initializing, is logged and swallowed. No default app is then created, and the key
        // methods stay inactive unless some other Firebase app exists.
        try {
            val firebaseProjectId = context.getString(R.string.project_id)
            val firebaseAppId =
                context.getString(R.string.google_app_id)
            val firebaseGcmSenderId = context.getString(R.string.gcm_defaultSenderId)
            val firebaseApiKey = context.getString(R.string.google_api_key)
            // The API key is read but left out of this debug line.
            Log.d(
                "Firebase",
                "Firebase -> init for $packageName with projectId $firebaseProjectId, googleAppId $firebaseAppId, gcmSenderId $firebaseGcmSenderId"
            )

            val options = FirebaseOptions.Builder()
                .setProjectId(firebaseProjectId)
                .setApplicationId(firebaseAppId)
                .setGcmSenderId(firebaseGcmSenderId)
                .setApiKey(firebaseApiKey)
                .build()

            // Check if Firebase is already initialized
            val firebaseApps = FirebaseApp.getApps(context)
            // Only the default app name is checked. A repeated call therefore does not initialize
            // that name twice, which FirebaseApp rejects with an exception.
            if (!firebaseApps.any { it.name == FirebaseApp.DEFAULT_APP_NAME }) {
                FirebaseApp.initializeApp(context, options)
            }

        } catch (ex: IllegalArgumentException) {
            Log.e(
                "Firebase",
                "Firebase -> (Push, Analytics) not set in branding-flavors.gradle: $ex"
            )
        }
    }

    // Check if Firebase is available
    fun isFirebaseInitialized(context: Context): Boolean {
        // True when any Firebase app exists, not only the default one. It uses the context
        // argument, not the field.
        val firebaseApps = FirebaseApp.getApps(context)
        return firebaseApps.isNotEmpty()
    }

    fun resetArticleReaderCustomKeys() {
        // The Firebase check guards FirebaseCrashlytics.getInstance, which needs an initialized
        // app. The preference check keeps reader state out of reports when the user has turned
        // logging off.
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && isFirebaseInitialized(context)) {
            Logger.instance.log("Firebase -> Crashlytics -> resetArticleReaderCustomKeys")
            // Reset the custom keys to default values
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("HTML_issueId", "")
            // Flags reset to false while the other keys get empty strings.
            crashlytics.setCustomKey("HTML_issueFullyDownloaded", false)
            crashlytics.setCustomKey("HTML_newsItemId", "")
            crashlytics.setCustomKey("HTML_currentPosition", "")
            crashlytics.setCustomKey("HTML_oldPositionOfViewpager", "")
            crashlytics.setCustomKey(
                "HTML_callingSource",
                ""
            )
        }
    }


    fun resetPdfReaderCustomKeys() {
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && isFirebaseInitialized(context)) {
            Logger.instance.log("Firebase -> Crashlytics -> resetPDFReaderCustomKeys")
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Reset the custom keys to default values
            crashlytics.setCustomKey("PDF_issueId", "")
            crashlytics.setCustomKey("PDF_issueFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_pageIdLeft", "")
            crashlytics.setCustomKey("PDF_pageNumberLeft", "")
            crashlytics.setCustomKey("PDF_pageLeftFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_pageIdRight", "")
            crashlytics.setCustomKey("PDF_pageNumberRight", "")
            crashlytics.setCustomKey("PDF_pageRightFullyDownloaded", false)
            crashlytics.setCustomKey("PDF_currentIndex", "")
            crashlytics.setCustomKey("PDF_numberOfPages", "")
        }
    }


    fun setArticleReaderCustomKeys(
        issueId: String,
        isFullyDownloaded: Boolean,
        currentNewsItemId: String,
        currentPosition: Int,
        oldPositionOfViewpager: Int,
        callingSource: String
    ) {
        // Called with the reader's current item, for example position 3 after moving from 2, so a
        // crash report shows where the user was.
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && isFirebaseInitialized(context)) {
            Logger.instance.log("Firebase -> Crashlytics -> setArticleReaderCustomKeys " +
                    " issueId: $issueId, isFullyDownloaded: $isFullyDownloaded, currentNewsItemId: $currentNewsItemId, currentPosition: $currentPosition, oldPositionOfViewpager: $oldPositionOfViewpager")
            // Set the custom keys with the provided values
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("HTML_issueId", issueId)
            crashlytics.setCustomKey("HTML_issueFullyDownloaded", isFullyDownloaded)
            crashlytics.setCustomKey("HTML_newsItemId", currentNewsItemId)
            // Positions are stored as Int here but reset as empty strings, so the key's type
            // changes between the two calls.
            crashlytics.setCustomKey("HTML_currentPosition", currentPosition)
            crashlytics.setCustomKey("HTML_oldPositionOfViewpager", oldPositionOfViewpager)
            crashlytics.setCustomKey(
                "HTML_callingSource",
                callingSource
            )
        }
    }


    /**
     * Declared suspend. updateCrashlyticsCollection launches it on Dispatchers.IO, so the
     * repository reads and the WebView lookup run off the caller's thread.
     */
    suspend fun setDefaultCustomKeys() {
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && isFirebaseInitialized(context)) {
            Logger.instance.log("Firebase -> Crashlytics -> setDefaultCustomKeys")
            val crashlytics = FirebaseCrashlytics.getInstance()

            // Device information
            crashlytics.setCustomKey("DeviceId", deviceHelper.getDeviceId())

            // User information
            crashlytics.setCustomKey("isLoggedIn", loginHelper.isLoggedIn())

            // Mps
            crashlytics.setCustomKey("ClientVersion", assetsHelper.getUserAgent())
            crashlytics.setCustomKey(
                "Region",
                dataManager.localDataRepository.getSelectedRegion()?.name ?: defaultRegionName
            )
            // Fixed build values, written exactly as given on every call.
            crashlytics.setCustomKey("MPSVersion", "8.0.5.0")
            crashlytics.setCustomKey("SvnRevision", "b0a57b79d")
            crashlytics.setCustomKey("BuildDate", "2025-06-03-1131")

            // Stored as a Long count of the repository's issues; for example, 12 stored issues
            // give 12.
            crashlytics.setCustomKey("Local issues", dataManager.localDataRepository.getAllIssues().size.toLong())

            // The bucket name comes from AppUtils.getStandbyBucket. It lets reports show how
            // strongly the system was restricting background work.
            val bucketName= AppUtils.getStandbyBucket(context)
            crashlytics.setCustomKey("App-Standby-Bucket", bucketName)

            // user agent of the installed WebView
            val userAgent = WebSettings.getDefaultUserAgent(context)

            // The default WebView user agent carries the installed WebView version, which helps
            // trace rendering crashes.
            crashlytics.setCustomKey("WebView-UserAgent", userAgent)


            // The tracker UUID is written only when analytics logging is on and a UUID is stored.
            // A null UUID leaves any earlier value of that key unchanged.
            if(preferencesHelper.settingsMpsAnalyticsLoggingEnabled){
                preferencesHelper.apaStatisticsUuid?.let {
                    crashlytics.setCustomKey("apaStatisticsTrackerUuid", it)
                }
            }
        }
    }


    /**
     * Left and right pages are passed separately, each with its own id, number and download flag.
     * Page numbers stay strings, while currentIndex and numberOfPages are stored as Int.
     */
    fun setPdfReaderCustomKeys(issueId: String, isFullyDownloaded: Boolean, numberOfPages: Int, pageIdLeft: String, pageNumberLeft: String,
                                    isPageLeftFullyDownloaded: Boolean, pageIdRight: String, pageNumberRight: String,
                                    isPageRightFullyDownloaded: Boolean, currentIndex: Int) {
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && isFirebaseInitialized(context)) {
            Logger.instance.log("Firebase -> Crashlytics -> " +
                    "setPDFReaderCustomKeys  issueId: $issueId, isFullyDownloaded=$isFullyDownloaded, pageIdLeft: $pageIdLeft, pageNumberLeft: $pageNumberLeft, pageLeftFullyDownloaded: $isPageLeftFullyDownloaded," +
                    " pageIdRight: $pageIdRight, pageNumberRight: $pageNumberRight, pageRightFullyDownloaded: $isPageRightFullyDownloaded, currentIndex: $currentIndex, numberOfPages: $numberOfPages")
            val crashlytics = FirebaseCrashlytics.getInstance()
            // Set the custom keys with the provided values
            crashlytics.setCustomKey("PDF_issueId", issueId)
            crashlytics.setCustomKey("PDF_issueFullyDownloaded", isFullyDownloaded)
            crashlytics.setCustomKey("PDF_pageIdLeft", pageIdLeft)
            crashlytics.setCustomKey("PDF_pageNumberLeft", pageNumberLeft)
            crashlytics.setCustomKey("PDF_pageLeftFullyDownloaded", isPageLeftFullyDownloaded)
            crashlytics.setCustomKey("PDF_pageIdRight", pageIdRight)
            crashlytics.setCustomKey("PDF_pageNumberRight", pageNumberRight)
            crashlytics.setCustomKey("PDF_pageRightFullyDownloaded", isPageRightFullyDownloaded)
            crashlytics.setCustomKey("PDF_currentIndex", currentIndex)
            crashlytics.setCustomKey("PDF_numberOfPages", numberOfPages)
        }
    }


    // Enables or disables Crashlytics collection according to the user setting
    fun updateCrashlyticsCollection() {
        // Nothing happens without a Firebase app, because each branch needs
        // FirebaseCrashlytics.getInstance.
        if (isFirebaseInitialized(context)) {
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled) {
            Logger.instance.log("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to true")
                // Collection is enabled first. The default keys are then filled on a new IO scope
                // that is never cancelled, so they can land after this method returns.
                FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(true)
                CoroutineScope(Dispatchers.IO).launch {
                    setDefaultCustomKeys()
                }
        } else {
            Logger.instance.log("Firebase -> Crashlytics -> setCrashlyticsCollectionEnabled to false")
            // Turning collection off stops new reports from being sent while the app runs.
            FirebaseCrashlytics.getInstance().setCrashlyticsCollectionEnabled(false)
            // resetCustomKeys
            resetDefaultCustomKeys()
        }
        }
    }

    private fun resetDefaultCustomKeys() {
        if (preferencesHelper.settingsCrashlyticsLoggingEnabled && isFirebaseInitialized(context)) {
            Logger.instance.log("Firebase -> Crashlytics -> resetDefaultCustomKeys")
            // Reset the custom keys to default values
            val crashlytics = FirebaseCrashlytics.getInstance()
            crashlytics.setCustomKey("DeviceId", "")
            crashlytics.setCustomKey("isLoggedIn", false)

            crashlytics.setCustomKey("ClientVersion", "")
            crashlytics.setCustomKey("Region", "")
            crashlytics.setCustomKey("MPSVersion", "")
            crashlytics.setCustomKey("SvnRevision", "")
            crashlytics.setCustomKey("BuildDate", "")

            crashlytics.setCustomKey("Local issues", "")

            crashlytics.setCustomKey("App-Standby-Bucket", "")
            crashlytics.setCustomKey("WebView-UserAgent", "")
            if(preferencesHelper.settingsMpsAnalyticsLoggingEnabled){
                crashlytics.setCustomKey("apaStatisticsTrackerUuid", "")
            }
        }
    }

}
