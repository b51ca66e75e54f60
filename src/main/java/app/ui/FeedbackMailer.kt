/*
 * Builds a plain-text diagnostic report on the device, storage, app version and user, and hands it
 * to a mail app as a feedback message. sendFeedbackMail is the entry point. It reads the recipient
 * from client settings, calls buildReport for the body and forms the subject from the app name
 * and, when set, the abo root. It attaches the log file when one exists, then starts the mail
 * activity or shows a toast, and finally records a statistics event. getSdCardState only feeds one
 * report line.
 */
package app.ui

import android.app.ActivityManager
import android.content.ClipData
import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Environment
import android.webkit.WebSettings
import android.widget.Toast
import androidx.core.content.FileProvider
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.ClientSettingsStore
import app.prefs.LoginHelper
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import at.apa.external.statistic.shared.StatsEvent
import at.apa.pdfwlclient.whitelabel.R
import com.google.firebase.crashlytics.internal.common.CommonUtils
import java.io.File
import java.time.ZonedDateTime
import java.util.Locale

class FeedbackMailer(
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val preferencesHelper: AppPreferences,
    private val fileUtil: FileUtil,
    private val clientSettingsHelper: ClientSettingsStore,
    private val loginHelper: LoginHelper,
    private val statsManager: StatsManager
) {

    /**
     * Labels are in German, and each value line ends with a space before the separator. When
     * device is null, its fields render as the text null instead of being skipped.
     */
    private suspend fun buildReport(context: Context): String {
        val report = StringBuilder()
        val newLine = System.lineSeparator()
        val device = dataManager.localDataRepository.getDevice()

        val activityManager = context.getSystemService(Context.ACTIVITY_SERVICE) as ActivityManager
        val mi = ActivityManager.MemoryInfo()
        activityManager.getMemoryInfo(mi)

        repeat(2) { report.append(newLine) }
        report.append(context.resources.getString(R.string.feedback_mail_pre_text))
        repeat(3) { report.append(newLine) }
        report.append("Datum: ${dateUtil.formatDateTime(ZonedDateTime.now())} $newLine")
        report.append(newLine)
        report.append("Gerät: $newLine")
        report.append("Device-Type: ${device?.deviceType} $newLine")
        report.append("Device: ${device?.deviceModel} $newLine")
        // Integer division by 1048576 (1024 × 1024) turns bytes into whole mebibytes and
        // truncates, so 3,500,000,000 bytes gives 3337 MB.
        report.append("RAM: ${mi.totalMem / 1048576L} MB $newLine") // total ram
        report.append("Verfügbarer Speicher: ${mi.availMem / 1048576L} MB $newLine") // free ram
        report.append("OS-Version: ${device?.osVersion} $newLine")
        report.append("OS-Version Incremental: ${Build.VERSION.INCREMENTAL} $newLine")
        report.append("Device-Id: ${device?.id} $newLine")

        // The line appears only when the statistics id is non-null; inside apply, this refers to
        // that id.
        preferencesHelper.apaStatisticsUuid?.apply {
            report.append("MPSA-ID: $this $newLine")
        }
        report.append("Push-Token: ${device?.pushToken} $newLine")
        report.append("Freier Speicherplatz: ${FormatUtils.formatByteSize(fileUtil.getAvailableSpace())} $newLine")

        // local issues
        val localIssues = dataManager.localDataRepository.getAllIssues().size
        report.append("Lokale Ausgaben: $localIssues $newLine")

        report.append("Rooted: ${CommonUtils.isRooted()} $newLine")
        report.append("WebView-UserAgent: ${WebSettings.getDefaultUserAgent(context)} $newLine")
        report.append("App-Standby-Bucket: ${AppUtils.getStandbyBucket(context)} $newLine")
        report.append("SD Card: ${getSdCardState()} $newLine")
        report.append("Application-Dir: ${context.applicationInfo.dataDir} $newLine")
        report.append("Download-Dir: ${context.getExternalFilesDir(null)} $newLine")
        report.append("Cache-Dir: ${fileUtil.cacheDirectory()} $newLine")
        // device language (current language)
        report.append("Device locale: ${Locale.getDefault()}")


        report.append(newLine)
        report.append("Version:$newLine")
        report.append("Store-Version: ${AppUtils.getVersionName(context)} / Versioncode: ${AppUtils.getVersionCode(context)} $newLine")
        report.append("Client-Version: ${device?.clientVersion} $newLine")
        val applicationSettings = dataManager.localDataRepository.getApplicationSettings()
        report.append("Server-Version: ${applicationSettings?.serverVersion} $newLine")
        // The MPS version and build date are fixed text, unlike the runtime values around them.
        report.append("MPS-Version: 8.0.5.0 $newLine")
        report.append("GIT-Revision: ${AppUtils.getBuildId()} $newLine")
        report.append("Build-Datum: 2025-06-03-1131 $newLine")

        report.append(newLine)

        report.append("User-Info:$newLine")
        // User details appear only when logged in. User id and display name are skipped when null
        // or empty, while the subscription number is printed unconditionally.
        if (loginHelper.isLoggedIn()) {
            val userId = preferencesHelper.aboUserId
            val name = preferencesHelper.aboUserDisplayName
            if (!userId.isNullOrEmpty()) {
                report.append("User-ID: $userId $newLine")
            }
            report.append("Abo-Nummer: ${preferencesHelper.aboNumber} $newLine")
            if (!name.isNullOrEmpty()) {
                report.append("Display-Name: $name $newLine")
            }
        }
        // This needs both regionsAvailable and a selected region; name and shortCut resolve on
        // that region inside apply.
        if (clientSettingsHelper.getSettings().regionsAvailable) {
            dataManager.localDataRepository.getSelectedRegion()?.apply {
                report.append("Region: $name ($shortCut) $newLine")
            }
        }

        val freedaysExpiredDate = device?.freedaysExpiredTime
        // The expiry time and its formatted form must both be non-null for the line to appear.
        if (freedaysExpiredDate != null) {
            val freedaysExpiredTime = dateUtil.formatDate(freedaysExpiredDate)
            if (freedaysExpiredTime != null) {
                report.append("Freedays bis: $freedaysExpiredTime $newLine")
            }
        }
        if (device?.isAdminDevice == true) {
            report.append("Ist Admingerät $newLine")
        }
        if (device?.isAlwaysAuthorized == true) {
            report.append("Ist Always Authorised $newLine")
        }

        repeat(2) { report.append(newLine) }

        return report.toString()
    }

    // describes the state of the external storage
    private fun getSdCardState(): String {
        val externalStorageState = Environment.getExternalStorageState()
        // MOUNTED reports Available and appends (emulated) for emulated storage. MOUNTED_READ_ONLY
        // reports read-only, and any other state reports Unavailable. Each result includes the raw
        // state string.
        return when (externalStorageState) {
            Environment.MEDIA_MOUNTED -> {
                val state = "Available ($externalStorageState)"
                if (Environment.isExternalStorageEmulated()) "$state (emulated)" else state
            }
            Environment.MEDIA_MOUNTED_READ_ONLY -> "Available Read Only ($externalStorageState)"
            else -> "Unavailable ($externalStorageState)"
        }
    }

    suspend fun sendFeedbackMail(context: Context) {
        // ACTION_SENDTO with a bare mailto: URI limits resolution to email apps.
        val intent = Intent(Intent.ACTION_SENDTO)
        intent.data = Uri.parse("mailto:")

        val recipient = clientSettingsHelper.getSettings().feedbackEmail
        intent.putExtra(Intent.EXTRA_EMAIL, arrayOf(recipient))
        val report = buildReport(context)
        intent.putExtra(Intent.EXTRA_TEXT, report)
        val appname = AppUtils.getAppName(context)
        // The subject resource is a format string that receives the app name.
        var subject = String.format(context.resources.getString(R.string.feedback_mail_subject), appname)
        // append aboroot if aboroot is used
        if (!preferencesHelper.keySettingsAboRoot.isNullOrEmpty()) {
            subject = subject + " - " + context.resources.getString(R.string.feedbackmail_abo_aboroot) + ": " + preferencesHelper.keySettingsAboRoot
        }
        intent.putExtra(Intent.EXTRA_SUBJECT, subject)
        val logFile = File(AppUtils.getLogFilePath(context))

        if (logFile.exists()) {
            // The authority is the package name plus .provider. FileProvider throws if no provider
            // with that authority is declared or if the file lies outside its configured paths.
            val uri = FileProvider.getUriForFile(
                    context,
                    context.applicationContext.packageName.toString() + ".provider",
                    logFile
            )
            // Putting the URI in ClipData as well as EXTRA_STREAM lets the read-grant flag cover
            // the attachment for the receiving app.
            intent.setClipData(ClipData.newRawUri(null, uri))

            intent.putExtra(Intent.EXTRA_STREAM, uri)
            // Assignment replaces any existing flags rather than adding to them.
            intent.flags = Intent.FLAG_GRANT_READ_URI_PERMISSION
        }
        // resolveActivity returns null when no app handles the intent; starting it anyway would
        // throw ActivityNotFoundException.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(intent)
        } else {
            Toast.makeText(context, R.string.no_mail_app_installed, Toast.LENGTH_LONG).show()
        }
        // The event is tracked whether or not a mail app was found.
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.PreferencesSendFeedback))
    }
}
