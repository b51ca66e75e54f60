/*
 * Holds the network and housekeeping steps of the app start. Network failures rarely stop it: most
 * are logged and answered with the same callback as success, or with onInitManagerComplete, the
 * signal doAllNecessaryInitCalls gives at its end. Each suspend step runs its calls one after
 * another, and the file work switches to the IO dispatcher.
 */
package app.splash

import android.content.Context
import android.os.Build
import app.data.DataManager
import app.network.FileDownloader
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.stats.StatsManager
import app.ui.AppUtils
import app.ui.FeedbackMailer
import app.ui.FileUtil
import at.apa.external.statistic.shared.StatsFramework
import at.apa.pdfwlclient.data.model.api.Device
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.remote.RetrofitException
import at.apa.pdfwlclient.ui.BasePresenter
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import logging.Logger
import splash.SplashView
import java.io.File
import java.util.Locale

/**
 * The start's steps: device registration, the device patch, the calls that fill the database and
 * the settings, the cleanup of issues marked for deletion and of old directories. Each step
 * reports to the splash screen, which starts the next one.
 */
class SplashPresenter(
    private val context: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val clientSettingsHelper: ClientSettingsStore,
    private val fileUtil: FileUtil,
    private val feedbackMailer: FeedbackMailer,
    private val fileDownloader: FileDownloader,
    private val statsManager: StatsManager
) : BasePresenter<SplashView>() {

    /** A device id from an earlier registration means the device is registered. */
    fun checkDeviceRegistered() {
        // A null or empty id both count as unregistered.
        if (preferencesHelper.deviceId.isNullOrEmpty()) {
            view?.onDeviceNotRegistered()
        } else {
            view?.onDeviceAlreadyRegistered()
        }
    }

    /** A failed registration lets the start go on without the server. */
    suspend fun doDeviceRegisterCall() {
        when (val result = dataManager.registerDevice()) {
            is RemoteResult.Success -> view?.onRegistrationSuccessful()
            is RemoteResult.Failure -> {
                Logger.w(result.exception, "SplashPresenter -> registerDevice failed")
                view?.onInitManagerComplete()
            }
        }
    }

    /**
     * Sends what this device is now. A server that does not know the device id (401, 404) makes
     * the device register again; any other failure lets the start go on.
     */
    suspend fun doPatchDeviceCall() {
        // The device is identified by the stored id, empty when there is none.
        val device = Device(preferencesHelper.deviceId.orEmpty()).apply {
            clientVersion = AppUtils.getVersionName(context)
            osVersion = Build.VERSION.RELEASE
            deviceModel = Build.MODEL
            locale = Locale.getDefault().toString()
            // An empty push token is sent as null.
            pushToken = preferencesHelper.getPushToken().ifEmpty { null }
        }
        when (val result = dataManager.patchDevice(device)) {
            is RemoteResult.Success -> view?.onPatchDeviceSuccessful()
            is RemoteResult.Failure -> {
                val exception = result.exception
                // Null when the failure has no HTTP response, e.g. no network; that case goes on
                // like any other failure that is not 401 or 404.
                val code = (exception as? RetrofitException)?.response?.code()
                Logger.w(exception, "SplashPresenter -> patchDevice failed ($code)")
                // E.g. 404 sends onInvalidDevice, while 500 or a timeout sends
                // onPatchDeviceSuccessful.
                if (code == 401 || code == 404) view?.onInvalidDevice() else view?.onPatchDeviceSuccessful()
            }
        }
    }

    /** Settings, device, regions and shelf configs; a failed call is logged and the start goes on. */
    suspend fun doAllNecessaryInitCalls() {
        // Fetched without checking the result.
        dataManager.fetchApplicationSettings()
        val clientSettings = dataManager.fetchClientSettings()
        if (clientSettings is RemoteResult.Success) {
            // Saved only on success; otherwise the previously stored settings are what the steps
            // below read.
            clientSettingsHelper.saveSettings(clientSettings.data.settings)
        }
        // Runs after the settings are saved, so the imprint URL comes from the fresh settings.
        downloadOfflineImprint()
        // the device's remote log setting may have changed: its worker takes it up
        if (dataManager.fetchDevice() is RemoteResult.Success) statsManager.updateFrameworks(StatsFramework.RemoteLog)
        // Regions are fetched only when the stored settings offer them.
        if (clientSettingsHelper.getSettings().regionsAvailable) {
            dataManager.fetchRegions()
        }
        dataManager.fetchDashboardWidgetConfigs()
        dataManager.fetchMultishelfRowConfigs()
        // Sent only after every call above has returned, failed or not.
        view?.onInitManagerComplete()
    }

    /** The imprint that the drawer shows from its file while offline, fetched on each start that reaches the server. */
    private suspend fun downloadOfflineImprint() {
        val url = clientSettingsHelper.getSettings().offlineImprintUrl
        // With no URL nothing is downloaded and the last download time stays unchanged.
        if (url.isEmpty()) return
        fileDownloader.downloadFile(url, fileUtil.getOfflineImprintFile())
        // The time is set once downloadFile has returned.
        preferencesHelper.setLastImprintDownload(System.currentTimeMillis())
    }

    /** Issues marked for deletion are deleted now, database rows and files. */
    suspend fun deleteMarkedIssues() {
        // Only the ids of the marked issues are passed on.
        val issueIds = dataManager.localDataRepository.getIssuesMarkedForDeletion().map { it.id }
        if (issueIds.isNotEmpty()) {
            Logger.d("SplashPresenter -> deleteMarkedIssues: $issueIds")
            dataManager.deleteIssues(issueIds)
        }
    }

    /**
     * Deletes the directories an earlier version used, named comma-separated in
     * PATH_DELETE_OLD_DIRS (relative to the app's files directory).
     */
    suspend fun deleteLegacyDirectories() = withContext(Dispatchers.IO) {
        // Each entry is trimmed and blanks are dropped, e.g. "a, ,b" yields a and b; an empty
        // setting deletes nothing.
        assetsHelper.getPathDeleteOldDirs().split(",").map { it.trim() }.filter { it.isNotEmpty() }.forEach { path ->
            val dir = File(path).takeIf { it.isAbsolute } ?: File(context.filesDir, path)
            // dir is the path as given when absolute, else resolved under filesDir, e.g. "old"
            // becomes filesDir/old; a directory that does not exist is skipped.
            if (dir.exists()) {
                Logger.d("SplashPresenter -> deleteLegacyDirectories: $dir")
                dir.deleteRecursively()
            }
        }
    }

    /**
     * Answers the splash's feedback dialog: logs the storage state (free space, size of the
     * downloads) and opens the feedback mail, which reports it too.
     */
    suspend fun checkStorage() {
        // Both values are only logged; the feedback mail opens only when the view is itself a
        // Context.
        val available = withContext(Dispatchers.IO) { fileUtil.getAvailableSpace() }
        val downloaded = withContext(Dispatchers.IO) { fileUtil.calculateDownloadedSize() }
        Logger.i("SplashPresenter -> checkStorage: available=$available, downloaded=$downloaded")
        (view as? Context)?.let { feedbackMailer.sendFeedbackMail(it) }
    }
}
