/*
 * Drives the main screen's navigation drawer: it builds the drawer's user and website labels and
 * decides when to show the rating dialog, the client update dialog, the automatic deletion
 * guidance and the app info dialog. Settings come from branded assets and stored preferences, and
 * local data comes from the data manager's repository. Each method fetches and casts the attached
 * view anew and skips its UI step when the view is missing or of another type. onViewResumed
 * chains the resume checks, while gates and timestamps kept in preferences stop dialogs from
 * returning on every resume.
 */
package app.drawer

import android.graphics.Typeface
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.SpannedString
import android.text.style.StyleSpan
import at.apa.pdfwlclient.ui.BasePresenter
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanType
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.whitelabel.R
import app.data.DataManager
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import util.AppInfoDialog
import app.ui.AppUtils
import app.ui.DateUtil
import app.ui.FeedbackMailer
import app.ui.FileUtil
import app.ui.FormatUtils
import app.events.GeneralEvent
import app.events.GeneralEventBus
import app.stats.StatsManager
import app.stats.StatsWrapperDefault
import at.apa.external.statistic.shared.StatsEvent
import presenter.NavigationDrawerView

/**
 * No method keeps a view reference: a detached view only suppresses output, while preference
 * writes made before the view check still happen.
 */
class NavigationDrawerPresenter(
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val assetsHelper: AssetSettings,
    private val fileUtil: FileUtil,
    private val loginHelper: LoginHelper,
    private val feedbackHelper: FeedbackMailer,
    private val dateUtil: DateUtil,
    private val statsManager: StatsManager
) : BasePresenter<NavigationDrawerView>() {

    private fun resolveWebsiteLabel(websiteUrl: String, labelRes: Int): String? {
        if (websiteUrl.isNotEmpty()) {
            val label = websiteUrl.replace(Regex("^(http[s]?://www\\.|http[s]?://|www\\.)"), "")
            val view = getView() as? NavigationDrawerView
            // Without a view or context the stripped url is returned, since the branded string
            // cannot be read.
            val ctx = view?.asContext() ?: return label
            // a branded label without the placeholder wins over the stripped url
            if (ctx.getString(labelRes)?.contains("website_placeholder", ignoreCase = true) == false) {
                return (getView() as? NavigationDrawerView)?.asContext()?.getString(labelRes)
            }
            return label
        }
        // Null signals that no url is configured for this entry.
        return null
    }

    suspend fun showAutomaticDeletionGuidance() {
        val log = Logger.appLogTree

        // The count is the number of issues in the local repository, and the disk size is computed
        // off the main thread.
        val downloadedIssues = dataManager.localDataRepository.getAllIssues().size
        val usedDiskSpace = withContext(Dispatchers.IO) {
            fileUtil.calculateDownloadedSize()
        }

        log.log("AutomaticDeletion -> user guidance: downloadedIssues=$downloadedIssues, usedDiskSpace=$usedDiskSpace")

        // Guidance is only offered while automatic deletion is switched off.
        if (!preferencesHelper.settingsAutomaticDeletionEnabled) {
            val gate = 30L
            val lastGate = preferencesHelper.getAutomaticDeletionLastGate(gate)

            log.log("AutomaticDeletion -> Check if automatic deletion user guidance needs to be shown: gate=${gate}, lastGate=${lastGate}, downloadedIssues=${downloadedIssues}")

            // Shows once the issue count reaches the stored gate.
            if (downloadedIssues - lastGate >= 0) {

                // Rounds up to the next multiple of 30 strictly above the count: 47 issues gives
                // 47 + 30 - 17 = 60, and 60 issues gives 90, so the guidance returns only after
                // roughly 30 more downloads.
                val newGate = downloadedIssues + gate - (downloadedIssues % gate)
                // The gate is stored before the view check, so it advances even when the view is
                // not a MainActivity and nothing is shown.
                preferencesHelper.setAutomaticDeletionLastGate(newGate.toLong())

                log.log("AutomaticDeletion -> newGate=${newGate}")

                (getView() as? MainActivity)?.run {

                    QuadaVanBottomSheetFragment.create(
                        QuadaVanType.QUADAVAN_AUTOMATIC_DELETE,
                        downloadedIssues,
                        usedDiskSpace
                    ).showDialog(supportFragmentManager, MainActivity::class.java.simpleName)
                }
            }
        }
    }

    fun checkForRatingDialog() {
        // check if it's time for rating dialog
        val log = Logger.appLogTree
        log.log(("checkForRatingDialog()"))

        //check if rating is enabled in branding
        if (!assetsHelper.isRatingdialogIsEnabled) {
            return
        }
        log.log(("checkForRatingDialog() - Is enabled in branding"))
        // A timestamp of 0 means the dialog was never shown. A month counts as 30 days
        // (2,592,000,000 ms), so an interval of 3 months waits 7,776,000,000 ms.
        if (preferencesHelper.shelfShowRatingDialogLastTimestamp == 0L || System.currentTimeMillis() - preferencesHelper.shelfShowRatingDialogLastTimestamp > assetsHelper.ratingdialogDoNotShowIntervallInMonths * 2592000000L) {
            log.log(("checkForRatingDialog() - Enough time passed"))
            // Both the time condition and the download count must hold.
            if (preferencesHelper.ratingDialogDownloadedIssuesCount >= assetsHelper.ratingdialogShowAfterNIssues) {
                log.log(("checkForRatingDialog() - Enough issue loaded"))
                (view as? NavigationDrawerView)?.let {
                    // The timestamp is written only when a view exists, just before showing, which
                    // restarts the waiting interval.
                    preferencesHelper.shelfShowRatingDialogLastTimestamp = System.currentTimeMillis()
                    it.showRatingDialog()
                }
            }
        }
    }

    // show the stored client update info, if it has a text
    suspend fun checkClientUpdate() {
        dataManager.localDataRepository.getClientUpdateInfo()?.takeIf { !it.infoText.isNullOrEmpty() }?.also { clientUpdateInfo ->
            withContext(Dispatchers.Main) {
                (view as? NavigationDrawerView)?.showClientUpdateDialog(clientUpdateInfo)
            }
        }
    }

    suspend fun showAppInfoDialog() {

        val selectedRegion = dataManager.localDataRepository.getSelectedRegion()
        // Empty when no region is selected, otherwise "name (shortcut)".
        val regionShortname = if (selectedRegion == null) "" else selectedRegion.name + " (" + selectedRegion.shortCut + ")"
        val device = dataManager.localDataRepository.getDevice()
        val sizeDownloadedDirectory = withContext(Dispatchers.IO) {
            FormatUtils.formatByteSize(fileUtil.calculateDownloadedSize())
        }

        (view as? NavigationDrawerView)?.run {
            asContext()?.let { ctx ->
                AppInfoDialog.show(
                    ctx,
                    { item ->
                        if (item.itemId == R.id.menu_share) {
                            // Sharing sends the feedback mail from a new coroutine on the IO
                            // dispatcher, so the click handler returns at once.
                            CoroutineScope(Dispatchers.IO).launch {
                                showFeedback()
                            }
                        }
                        false
                    },
                    "${device?.deviceModel} - ${device?.osVersion}",
                    "Device-id: ${device?.id}",
                    "ClientVersion: ${device?.clientVersion}",
                    "Version: ${AppUtils.getVersionName(ctx)} - Versionscode: ${AppUtils.getVersionCode(ctx)}",
                    "Git-revision: ${AppUtils.getBuildId()}",
                    "Download-Directory size: $sizeDownloadedDirectory",
                    "Region: $regionShortname",
                    "DeviceType: ${device?.deviceType}"
                )
            }
        }
    }

    /**
     * Does nothing when no view context is available.
     */
    suspend fun showFeedback() {
        (view as? NavigationDrawerView)?.asContext()?.let {
            feedbackHelper.sendFeedbackMail(it)
        }
    }

    /**
     * This title pairs the second website url with its own string, while websiteTitleAlt uses the
     * first url.
     */
    val websiteTitle: String?
        get() = resolveWebsiteLabel(assetsHelper.urlWebsite2, R.string.navigation_drawer_title_website2)

    val websiteTitleAlt: String?
        get() = resolveWebsiteLabel(assetsHelper.urlWebsite, R.string.navigation_drawer_title_website)

    val isLoggedIn: Boolean
        get() = loginHelper.isLoggedIn()

    suspend fun refreshSession() {
        loginHelper.refreshSession()
    }

    /** Forgets the login, tells the screens and shows the drawer of a logged-out user. */
    suspend fun logout() {
        // Order matters: the login is cleared before listeners hear the Logout event, and only
        // then is the drawer reset on the main thread.
        loginHelper.logout(true, true)
        GeneralEventBus.sendEvent(GeneralEvent.Logout)
        withContext(Dispatchers.Main) { (view as? MainActivity)?.resetDrawerNavigation(false) }
    }

    fun sendInternetStatus() {
        // Records one network status event per call.
        statsManager.trackEvent(StatsWrapperDefault(StatsEvent.ChangeNetworkStatus))
    }

    /** The main screen ends the first start: later starts may go on without the server. */
    suspend fun sendAppStartStatistic() {
        preferencesHelper.initialAppStartCompleted = true
    }

    /** What the main screen checks each time it comes to the front. */
    suspend fun onViewResumed() {
        // Each step suspends until done, so the session is refreshed before the update, rating and
        // deletion checks read their state.
        refreshSession()
        checkClientUpdate()
        checkForRatingDialog()
        showAutomaticDeletionGuidance()
    }

    suspend fun buildUserInfoText(isLoggedIn: Boolean): SpannedString? {
        val ssb = SpannableStringBuilder()

        if (isLoggedIn) {
            val username = when {
                // In a combined app with no display name, the subscription number is cut at the
                // first "|": "123|456" shows as "123", and a number without "|" is kept whole.
                assetsHelper.isKombiApp && preferencesHelper.aboUserDisplayName.isNullOrEmpty() -> {
                    val subscriptionNumber = preferencesHelper.aboNumber
                    subscriptionNumber.substringBefore("|")
                }
                // In other apps the full subscription number stands in for a missing display name.
                preferencesHelper.aboUserDisplayName.isNullOrEmpty() -> preferencesHelper.aboNumber
                else -> preferencesHelper.aboUserDisplayName
            }

            (view as? NavigationDrawerView)?.asContext()?.let { ctx ->
                if (username != null) {
                    ssb.append(ctx.getString(R.string.navigation_drawer_logged_in_user))
                    ssb.append("\n")
                    val start = ssb.length
                    ssb.append(username)
                    val end = ssb.length
                    // Only the username is bold; inclusive-exclusive means text inserted at its
                    // start would be bold and text appended after it would not.
                    ssb.setSpan(StyleSpan(Typeface.BOLD), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE)
                    ssb.append("\n")
                }
            }
        }

        if (assetsHelper.isShowFreedays) {
            val device = dataManager.localDataRepository.getDevice()
            // The freedays line is added only when the formatter returns a date.
            val date = dateUtil.formatFreedaysExpiredTime(device?.freedaysExpiredTime)
            (view as? NavigationDrawerView)?.asContext()?.let { ctx ->
                if (date != null) {
                    ssb.append(ctx.getString(R.string.navigation_drawer_freedays, date))
                }
            }
        }

        // Null when nothing was appended, for example when logged out and without freedays, or
        // when no context was available.
        return if (ssb.isNotEmpty()) SpannedString(ssb) else null
    }
}
