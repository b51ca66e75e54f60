/*
 * Acts as the app's entry screen: it keeps the system splash on screen, runs a chain of device and
 * environment checks, and then hands off to the consent screen or the main screen. Checks start
 * from onCreate only if initComplete is already set, and otherwise from a connectivity callback.
 * They end in the presenter's registration check. Each SplashView callback then triggers the next
 * presenter call: registration, then the device patch, then the init calls, ending in
 * onInitManagerComplete. The showSplashScreen flag holds the splash, and every path that shows a
 * dialog clears it.
 */
package at.apa.pdfwlclient.ui.splash

import android.Manifest.permission.POST_NOTIFICATIONS
import android.annotation.SuppressLint
import android.app.Dialog
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Environment
import androidx.appcompat.app.AlertDialog
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import androidx.core.os.BundleCompat
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen
import androidx.lifecycle.lifecycleScope
import androidx.webkit.WebViewCompat
import app.ui.AppHostResolver
import app.ui.CrashlyticsController
import ui.DeviceChecker
import app.ui.binding.SplashScreenActivityBinding
import app.data.DataManager
import app.di.AdHelper
import app.events.DeeplinkEventHolder
import app.events.PushEventBus
import app.network.BookmarkSync
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.splash.SplashPresenter
import splash.SplashView
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import logging.Logger
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.ui.BaseActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.firebase.messaging.FirebaseMessaging
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import privacy.PrivacyManager
import java.util.Date
import javax.inject.Inject

@SuppressLint("CustomSplashScreen")
class SplashActivity : BaseActivity(), SplashView {
    @Inject
    lateinit var mSplashPresenter: SplashPresenter

    @Inject
    lateinit var mPreferencesHelper: AppPreferences

    @Inject
    lateinit var statsManager: StatsManager

    @Inject
    lateinit var assetSettings: AssetSettings

    @Inject
    lateinit var mBookmarkSyncHelper: BookmarkSync

    @Inject
    lateinit var loginHelper: LoginHelper

    @Inject
    lateinit var firebaseUtil: CrashlyticsController

    @Inject
    lateinit var privacyManager: PrivacyManager

    @Inject
    lateinit var dataManager: DataManager

    /**
     * Kept so that connectivity callbacks and onDestroy can dismiss the dialog. It is null when no
     * connection dialog is open.
     */
    private var connectionDialog: AlertDialog? = null
    /**
     * Set only by the delayed feedback job in onCreate and cleared by dismissFeedbackDialog.
     */
    private var feedbackDialog: AlertDialog? = null
    /**
     * Becomes true on the first connectivity callback. onCreate runs the checks only if it is
     * already true, so the checks start from exactly one of those two places.
     */
    private var initComplete = false
    /**
     * Read by the splash keep-on-screen condition. It is set true only in onCreate on a fresh
     * start, and every dialog path resets it to false.
     */
    private var showSplashScreen = false
    /**
     * Cancelled before the notification permission request, so the feedback dialog cannot appear
     * over the system permission prompt.
     */
    private var feedbackJob: Job? = null
    /**
     * Set whenever a handoff is requested and never cleared in this class. This lets
     * startNextIfPending repeat a handoff that was skipped while a logout was running.
     */
    private var pendingStart = false

    private lateinit var binding: SplashScreenActivityBinding

    /**
     * Defaults to true. onNewIntent overwrites it only for a normal launch whose extras carry
     * BUNDLE_FRESH_APPSTART. When false, privacy setup, tracking and topic subscription are
     * skipped.
     */
    private var freshAppStart = true

    /**
     * Heuristic on the build model. For example, "sdk_gphone64" matches because it starts with
     * "sdk", and any model containing "Emulator" also matches.
     */
    private fun isEmulatorModel(model: String): Boolean =
        model.startsWith("sdk") || "google_sdk" == model || model.contains("Emulator") || model.contains("Android SDK")

    /**
     * Returns true only for ConnectionResult.SUCCESS. A resolvable error shows Google's dialog,
     * whose cancel or dismiss finishes the activity. Any other error finishes immediately. In both
     * failure cases the caller must stop.
     */
    private fun checkPlayServices(): Boolean {
        val googleAPI = GoogleApiAvailability.getInstance()
        val result = googleAPI.isGooglePlayServicesAvailable(this)
        if (result != ConnectionResult.SUCCESS) {
            if (googleAPI.isUserResolvableError(result)) {
                val dialog: Dialog? = googleAPI.getErrorDialog(this, result, 9000) { finish() }
                dialog?.setOnDismissListener { finish() }
                dialog?.show()
                // Releases the splash hold so the error dialog can be seen.
                setVisibleConditionToFalse()
            } else {
                Logger.instance.warn("SplashActivity -> checkPlayServices: This device is not supported.")
                finish()
            }
            return false
        }
        return true
    }

    /**
     * Clearing the reference makes repeated calls do nothing, which matters because onDestroy
     * calls this again.
     */
    private fun dismissFeedbackDialog() {
        feedbackDialog?.dismiss()
        feedbackDialog = null
    }

    private fun dismissConnectionDialog() {
        connectionDialog?.dismiss()
        connectionDialog = null
    }

    /**
     * Gates run in a fixed order: Play services (skipped for blocked manufacturers or emulator
     * models), then WebView provider, external storage, emulator or root detection, and
     * connectivity. The first failing gate shows a dialog, drops the splash hold and stops. This
     * method may run many times: from onCreate, connectivity changes, the retry button and
     * onInvalidDevice.
     */
    private fun checkDeviceAndStart() {
        // Emulator check and some other device / Android SDK checks
        if (isBlockedManufacturer(android.os.Build.MANUFACTURER) || isEmulatorModel(android.os.Build.MODEL)) {
            // app should not run on Emulators
        } else {
            //check Google Play Services
            if (!checkPlayServices()) {
                // checkPlayServices has already shown a dialog or finished the activity.
                return
            }
        }

        // Android WebView check
        if (WebViewCompat.getCurrentWebViewPackage(this) == null) {
            // With no WebView provider installed, the only way out is OK, which opens the
            // provider's store page and finishes. The dialog cannot be cancelled.
            val alertDialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            alertDialog.setMessage(resources.getText(R.string.splashscreen_webview_available))
            alertDialog.setPositiveButton(resources.getString(R.string.ok)) { _, _ ->
                val intent = Intent(Intent.ACTION_VIEW)
                intent.data = Uri.parse("https://play.google.com/store/apps/details?id=com.google.android.webview")
                intent.setPackage("com.android.vending")
                startActivity(intent)
                finish()
            }
            alertDialog.setCancelable(false)
            alertDialog.show()
            setVisibleConditionToFalse()
            return
        }

        // Storage check
        if (Environment.getExternalStorageState() != Environment.MEDIA_MOUNTED) {
            // Without mounted external storage the app cannot continue, so both OK and cancel
            // finish the activity.
            val builder = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            builder.setMessage(resources.getText(R.string.splashscreen_sd_card_not_available))
            builder.setPositiveButton(resources.getString(R.string.ok)) { _, _ -> finish() }
            builder.setOnCancelListener { finish() }
            builder.show()
            setVisibleConditionToFalse()
            return
        }

        // device check and init managers
        if (DeviceChecker.isEmulator(this)) {
            Logger.instance.warn("SplashActivity -> device is Emulator")
            val message = getString(R.string.device_emulator)
            showDeviceNotAllowedDialog(message)
            setVisibleConditionToFalse()
        } else if (DeviceChecker.isRooted(this)) {
            Logger.instance.warn("SplashActivity -> device is Rooted")
            val message = getString(R.string.device_rooted)
            showDeviceNotAllowedDialog(message)
            setVisibleConditionToFalse()
        } else {
            // The presenter is asked about registration only when the network is both connected
            // and validated.
            if (isInternetConnected() && isInternetValidated()) {
                mSplashPresenter.checkDeviceRegistered()
            } else {
                // A false result means this is not the first start, or the activity is finishing.
                // In that case startup continues offline, straight to onInitManagerComplete.
                val hasShownDialog = showConnectionDialog()
                if (!hasShownDialog) {
                    onInitManagerComplete()
                }
            }
        }
    }

    /**
     * Displays a modal dialog informing that no internet or server connection is available
     *
     * @return true if shown, else false
     */
    private fun showConnectionDialog(): Boolean {
        // Avoid dialog a) if the initial app start was already completed and b) if activity is finishing
        if (mPreferencesHelper.initialAppStartCompleted || isFinishing) {
            // After the initial start has completed, a missing connection does not block the app.
            return false
        }
        val dialog = AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
        // Check, if server response was invalid/empty to show the correct text
        val dialogText: String = if (isInternetConnected() && !isInternetValidated()) {
            resources.getString(R.string.splashscreen_no_server_connection_and_first_start_dialog_text)
        } else {
            resources.getString(R.string.splashscreen_no_internet_connection_and_first_start_dialog_text)
        }
        // The retry runs only if the connection is now fully validated. Otherwise the dialog just
        // closes, and the next connectivity callback reruns the checks.
        dialog.setMessage(dialogText).setCancelable(false).setPositiveButton(R.string.ok) { dialog1, _ ->
            dialog1.dismiss()
            // retry the start checks once the connection is back
            if (isInternetConnected() && isInternetValidated()) {
                checkDeviceAndStart()
            }
        }

        // The message is set on the builder and again on the created dialog. The stored reference
        // is what dismissConnectionDialog closes.
        connectionDialog = dialog.create()
        connectionDialog?.setMessage(dialogText)
        connectionDialog?.show()
        setVisibleConditionToFalse()
        return true
    }

    private fun isBlockedManufacturer(manufacturer: String?): Boolean =
        manufacturer != null && (manufacturer.contains("Genymotion") || manufacturer == "unknown")

    /**
     * Check if user has granted permission for notifications
     */
    private fun isNotificationPermissionGranted(): Boolean {
        // Only called on API 33 and above, where POST_NOTIFICATIONS is a runtime permission.
        val granted = ContextCompat.checkSelfPermission(this, POST_NOTIFICATIONS) == PackageManager.PERMISSION_GRANTED
        Logger.instance.debug("NotificationPermission -> isNotificationPermissionGranted: $granted")
        return granted
    }

    /**
     * Request user to grant notification permissions
     */
    private fun requestNotificationPermission() {
        // Both branches send the same request with the same code, and only the log line differs.
        // The result arrives in onRequestPermissionsResult.
        if (ActivityCompat.shouldShowRequestPermissionRationale(this, POST_NOTIFICATIONS)) {
            // Additional rationale should be displayed
            Logger.instance.debug("NotificationPermission -> Show rationale (permission dialog)")
            ActivityCompat.requestPermissions(
                this,
                arrayOf(POST_NOTIFICATIONS),
                3002
            )
        } else {
            // ask user for permission
            Logger.instance.debug("NotificationPermission -> Show permission dialog")
            ActivityCompat.requestPermissions(
                this,
                arrayOf(POST_NOTIFICATIONS),
                3002
            )
        }
    }

    /**
     * Displays a dialog informing that the app can not be used on the current device
     * @param message the reason shown in the dialog
     */
    private fun showDeviceNotAllowedDialog(message: String) {
        // The reason string is formatted into the generic not-allowed text. The close button, the
        // only way out, finishes the activity.
        AlertDialog.Builder(this, R.style.AppCompatAlertDialogStyle)
            .setMessage(getString(R.string.splashscreen_device_not_allowed, message))
            .setPositiveButton(R.string.close) { _, _ -> finish() }
            .setCancelable(false)
            .show()
    }

    /**
     * pendingStart is set before the logout check so a skipped handoff can be repeated through
     * startNextIfPending. On a fresh start, the privacy manager's callback picks the screen. If
     * consent is needed, the consent screen opens; otherwise main opens as a new cleared task. An
     * init error opens main without those flags. A non-fresh start only finishes.
     */
    private fun startNextActivityAndFinish() {
        Logger.instance.debug("SplashActivity -> startNextActivityAndFinish, ongoingOauth2Logout: $isLogoutInProgress")

        pendingStart = true
        if (isLogoutInProgress) return

        if (freshAppStart) {
            privacyManager.initialize(application, onSuccessfulInitialization = { isConsentNeeded ->
                Logger.instance.debug("Privacy -> CMP -> Successfully initialized, consent needed: $isConsentNeeded")

                if (isConsentNeeded) {
                    Logger.info("Privacy -> openConsentScreen")
                    PrivacyActivity.start(this@SplashActivity, openedFromSettings = false)
                } else {
                    val intent = MainActivity.createIntent(this@SplashActivity)
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
                    startActivity(intent)
                }
                finish()
            }, onErrorDuringInitialization = {
                Logger.instance.error(it, "PrivacyManager -> CMP -> Error during initialization: ${it.message}")
                val intent = MainActivity.createIntent(this@SplashActivity)
                startActivity(intent)
                finish()
            })
        } else {
            finish()
        }
    }

    /**
     * Does nothing unless a handoff was requested earlier. Since pendingStart is never reset here,
     * each call repeats the full handoff.
     */
    fun startNextIfPending() {
        if (pendingStart) {
            startNextActivityAndFinish()
        }
    }

    /**
     * Subscribes to the configured cleverpush topic via firebase
     */
    private fun subscribeToTopics() {
        // An empty topic resource disables subscription. The outcome is only logged and does not
        // affect startup.
        val topic = getString(R.string.push_cleverpush_topic)
        if (topic.isNotEmpty()) {
            Logger.instance.debug("Push -> subscribeToTopics -> send topic $topic to firebase (for cleverpush)")

            FirebaseMessaging.getInstance().subscribeToTopic(topic).addOnCompleteListener { task ->
                if (task.isSuccessful) {
                    Logger.instance.debug("Push -> subscribeToTopic $topic successful")
                } else {
                    Logger.instance.warn("Push -> subscribeToTopic $topic failed")
                }
            }
        }
    }

    /**
     * Clears the stored device id and resets bookmark sync state in a coroutine. It then reruns
     * the checks right away, without waiting for that coroutine to finish.
     */
    override fun onInvalidDevice() {
        Logger.instance.warn("SplashActivity -> onInvalidDevice")
        mPreferencesHelper.deviceId = null

        lifecycleScope.launch {
            mBookmarkSyncHelper.clearSyncStateAndRefresh()
        }
        checkDeviceAndStart()
    }

    /**
     * Both registration outcomes converge on the same patch call.
     */
    override fun onRegistrationSuccessful() {
        Logger.instance.debug("SplashActivity -> onRegistrationSuccessful()")
        lifecycleScope.launch {
            mSplashPresenter.doPatchDeviceCall()
        }
    }

    override fun onDeviceAlreadyRegistered() {
        Logger.instance.debug("SplashActivity -> onDeviceAlreadyRegistered()")
        lifecycleScope.launch {
            mSplashPresenter.doPatchDeviceCall()
        }
    }

    /**
     * Once this is false, nothing but a fresh onCreate sets it true again, so the system splash is
     * released for good.
     */
    override fun setVisibleConditionToFalse() {
        Logger.instance.warn("SplashActivity -> setVisibleConditionToFalse")
        showSplashScreen = false
    }

    /**
     * Any change, including a loss of connection, marks init complete and reruns the checks. The
     * connection dialog is dismissed only when internet is present.
     */
    override fun onInternetConnectionChanged(hasInternet: Boolean, isValidated: Boolean) {
        super.onInternetConnectionChanged(hasInternet, isValidated)
        if (!isFinishing) {
            if (hasInternet) {
                dismissConnectionDialog()
            }
            initComplete = true
            checkDeviceAndStart()
        }
    }

    /**
     * A successful patch leads to the remaining init calls, the last presenter step before
     * onInitManagerComplete.
     */
    override fun onPatchDeviceSuccessful() {
        Logger.instance.debug("SplashActivity -> onPatchDeviceSuccessful()")
        lifecycleScope.launch {
            mSplashPresenter.doAllNecessaryInitCalls()
        }
    }

    /**
     * Fresh-start work covers user properties, the start screen event, crash keys, deleting marked
     * issues and topic subscription. On API 33 and above with no notification permission, the
     * handoff waits for the permission result. Below API 33 it proceeds directly.
     */
    override fun onInitManagerComplete() {
        Logger.instance.debug("SplashActivity -> onInitManagerComplete")

        if (freshAppStart) {
            statsManager.initUserProperties(this, loginHelper)
            statsManager.trackEvent(StatsWrapperDefault(StatsEvent.StartScreen))

            lifecycleScope.launch {
                firebaseUtil.setDefaultCustomKeys()
            }

            lifecycleScope.launch {
                mSplashPresenter.deleteMarkedIssues()
            }

            subscribeToTopics()
        }

        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (isNotificationPermissionGranted()) {
                startNextActivityAndFinish()
            } else {
                // cancel the pending feedback dialog before asking for the notification permission
                feedbackJob?.cancel()
                requestNotificationPermission()
            }
        } else {
            startNextActivityAndFinish()
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        // Installed before super.onCreate so the keep-on-screen condition set below can hold the
        // system splash.
        val splashScreen = installSplashScreen()
        super.onCreate(savedInstanceState)

        binding = SplashScreenActivityBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // Injection must come before onNewIntent, which uses statsManager.
        activityComponent.inject(this)
        mSplashPresenter.attachView(this)

        // The launching intent is processed by hand here. This also sets freshAppStart before the
        // branch below reads it.
        onNewIntent(this.intent)

        if (freshAppStart) {
            // A fresh start also resets the currently open issue id.
            mPreferencesHelper.setCurrentlyOpenIssueId("")
            showSplashScreen = true
        } else {
            setVisibleConditionToFalse()
        }
        Logger.instance.debug("SplashActivity -> freshAppStart=$freshAppStart, showSplashScreen=$showSplashScreen")

        // The condition is read by the splash library, and the splash stays up while the flag is
        // true.
        splashScreen.setKeepOnScreenCondition { showSplashScreen }

        //Init stuff
        mPreferencesHelper.lastMaintenanceCheckTimestamp = 0L
        // Maintenance state, including the timestamp above, is reset on every creation of this
        // activity.
        mPreferencesHelper.maintenanceEmergencyUrl = ""
        mPreferencesHelper.accessibilityDialogSessionFlag = false
        // Accessibility mode is switched off only when the show-again flag is set; otherwise the
        // stored mode is kept.
        if (mPreferencesHelper.accessibilityModeDialogShowagain) {
            mPreferencesHelper.accessibilityModeActive = false
        }

        lifecycleScope.launch {
            mSplashPresenter.deleteLegacyDirectories()
        }
        // Checks start here only if a connectivity callback already set initComplete; otherwise
        // the first onInternetConnectionChanged starts them.
        if (initComplete) {
            checkDeviceAndStart()
        }

        // open dialog, after 20 seconds, to send feedback
        feedbackJob = lifecycleScope.launch(Dispatchers.Main) {
            delay(20_000)
            Logger.instance.debug("SplashActivity -> Show feedback dialog after 20 seconds delay")
            feedbackDialog = AlertDialog.Builder(this@SplashActivity, R.style.AppCompatAlertDialogStyle)
                .setMessage(R.string.splashscreen_feedback_info)
                .setPositiveButton(R.string.splashscreen_feedback_button) { _, _ ->
                    lifecycleScope.launch {
                        // The feedback button runs the presenter's storage check in the background
                        // and then closes the dialog.
                        mSplashPresenter.checkStorage()
                    }
                    dismissFeedbackDialog()
                }.setNegativeButton(R.string.cancel) { _, _ -> dismissFeedbackDialog() }.show()
            // Releases the splash hold so the feedback dialog can be seen.
            setVisibleConditionToFalse()
        }

        AdHelper.prepare(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Dialogs are closed before the view is detached, the counterpart of attachView in
        // onCreate.
        dismissConnectionDialog()
        dismissFeedbackDialog()
        mSplashPresenter.detachView()
        setVisibleConditionToFalse()
    }

    /**
     * Handles three kinds of launch: an ACTION_VIEW deep link; a PUSH_ACTION carrying a parcelled
     * Push; or other extras, checked for console push URLs and otherwise read for the fresh-start
     * flag.
     */
    override fun onNewIntent(intent: Intent) {
        Logger.instance.debug("SplashActivity -> onNewIntent: $intent")
        super.onNewIntent(intent)

        if (Intent.ACTION_VIEW == intent.action) {
            val deeplinkUri = intent.data.toString()
            Logger.instance.debug("deeplink -> DeeplinkUri: $deeplinkUri")
            if (deeplinkUri.isNotEmpty()) {
                statsManager.trackEvent(StatsWrapperDefault(StatsEvent.DeeplinkUserClicked))
                // The deep link is forwarded only when the resolver returns a result.
                AppHostResolver.toDeeplink(deeplinkUri)?.let { DeeplinkEventHolder.sendEvent(it) }
            }
        } else {
            //PUSH (Push via Firebase)
            if ("PUSH_ACTION" == intent.action) {
                // Read with BundleCompat for a typed parcelable lookup. Nothing is posted when the
                // extra is missing.
                val bundle = intent.extras
                bundle?.let {
                    val push: Push? =
                        BundleCompat.getParcelable(it, "PUSHOBJECT", Push::class.java)
                    push?.let { PushEventBus.send(it) }

                    Logger.instance.debug("Push -> Push: $push with pushType: ${push?.pushType}")
                }
            } else { // push via firebase console
                val bundle = intent.extras
                if (bundle != null) {
                    //Weblink-Push from Firebase Console (this App)
                    if (bundle.getString("weblinkUrl") != null) {
                        // weblinkUrl is checked before cleverpushUrl. Each builds a Push carrying
                        // its URL and a push type, and posts it on the bus.
                        val push = Push(
                            weblinkUrl = bundle.getString("weblinkUrl") ?: ""
                        ).apply { pushType = "PUSHTYPE_WEBLINK" }.also { PushEventBus.send(it) }
                        Logger.instance.debug("Push -> App opened from firebase console weblink push while app was in background or closed. Url to open: ${push.weblinkUrl}")
                    } else if (bundle.getString("cleverpushUrl") != null) {
                        //CleverPush-Push from Firebase Console
                        val push = Push(
                            weblinkUrl = bundle.getString("cleverpushUrl") ?: ""
                        ).apply { pushType = "PUSHTYPE_CLEVERPUSH" }.also { PushEventBus.send(it) }
                        Logger.instance.debug("Push -> App opened from cleverpush (via firebase console) weblink push while app was in background or closed. Url to open: ${push.weblinkUrl}")
                    } else {
                        //App was opened normally
                        freshAppStart = bundle.getBoolean("BUNDLE_FRESH_APPSTART", true)
                    }
                }
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // store the last time the user leaves the app
        mPreferencesHelper.lastStartApp = Date().time
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        Logger.instance.debug("NotificationPermission -> onRequestPermissionsResult $requestCode, $permissions, $grantResults")
        // Startup continues whatever the request code or grant result, so denying the permission
        // does not block the app.
        startNextActivityAndFinish()
    }

    override fun onDeviceNotRegistered() {
        // The registration call's success comes back through onRegistrationSuccessful, which goes
        // on to the patch call.
        Logger.instance.debug("SplashActivity -> onDeviceNotRegistered()")
        lifecycleScope.launch {
            mSplashPresenter.doDeviceRegisterCall()
        }
    }

    companion object
}
