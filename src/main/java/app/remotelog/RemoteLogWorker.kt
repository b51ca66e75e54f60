/*
 * Turns statistics events into remote log entries. Each event callback hands its StatsEventData to
 * logEvent2, which builds a bracketed text message from the populated fields and passes it, with
 * the event name and issue id, to sendLog. sendLog does nothing unless device logging is enabled
 * in preferences. On first use it fills the lazily set identity fields through initFramework, then
 * builds a LogRequest stamped with today's date and sends it through DataManager on an IO
 * coroutine. The identity fields are the only mutable state, and the caller gets no result: a
 * failed send is only written to the local log.
 */
package app.remotelog

import android.content.Context
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsEventFilter
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import app.data.DataManager
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.ui.DateUtil
import app.ui.DeviceHelper
import java.time.LocalDate
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger

/**
 * Every event override shown here does the same forwarding to logEvent2, so the server tells
 * events apart only by the event name and by which fields appear in the message.
 */
class RemoteLogWorker(
    private val context: Context,
    private val assetsHelper: AssetSettings,
    private val preferencesHelper: AppPreferences,
    private val deviceHelper: DeviceHelper,
    private val dateUtil: DateUtil,
    val dataManager: DataManager
) : StatsWorker(), StatsEventFilter {

    /**
     * None of these five fields is set in the constructor. initFramework assigns them only while
     * deviceLogActivated is true, and sendLog reads them. So sendLog runs initFramework itself
     * when it finds them unset.
     */
    private lateinit var appKey: String // from assets
    /**
     * sendLog calls initFramework only while appKey is unset, so once assigned these values are
     * kept for all later sends unless initFramework is called again.
     */
    private lateinit var deviceId: String // from deviceHelper
    private lateinit var deviceType: String // from deviceHelper
    private lateinit var clientInfo: String //  from assets
    /**
     * Sent in every LogRequest beside appKey; its value comes from the string test in
     * initFramework.
     */
    private lateinit var environment: String // "test" or "prod"

    /**
     * A getter rather than a stored value, but it returns the same RemoteLog constant on every
     * read.
     */
    override val statsFramework: StatsFramework get() {
        return StatsFramework.RemoteLog
    }

    /**
     * Printed inside the message text, so a reader of the server log sees this placeholder where a
     * missing value would otherwise be rendered as null by the string template.
     */
    private val notSetValue = "(not set)"

    /**
     * Replaces only null. An empty string passes through unchanged: orNotSet("") gives "", while
     * orNotSet(null) gives "(not set)".
     */
    private fun orNotSet(attributeValue: String?): String {
        return attributeValue ?: notSetValue
    }

    /**
     * Appends one bracketed section, ending in "]; ", for each group whose key field is neither
     * null nor empty. The order is fixed: issue, page, article, then the single attributes. With
     * no key field set, the result is an empty string. For example, issueId "42" with no other
     * issue fields gives "[Issue: issueId:42, issueDate:(not set), … statsId:(not set)]; ".
     */
    private fun buildLogMessage(data: StatsEventData): String {
        var logMessage = ""
        // Only issueId decides whether the issue section appears. When it does, every other issue
        // field is printed, each one with the placeholder if absent. When issueId is null or
        // empty, the whole section is left out.
        if (!data.issueId.isNullOrEmpty()) {
            logMessage += "[Issue: "
            logMessage += "issueId:${orNotSet(data.issueId)}, "
            logMessage += "issueDate:${orNotSet(data.issueDate)}, "
            logMessage += "contentType:${orNotSet(data.contentType)}, "
            logMessage += "mutationShortcut:${orNotSet(data.mutationShortcut)}, "
            logMessage += "mutation:${orNotSet(data.mutation)}, "
            logMessage += "subIssueId:${orNotSet(data.subIssueId)}, "
            logMessage += "subIssueMutation:${orNotSet(data.subIssueMutation)}, "
            logMessage += "subIssueMutationShortcut:${orNotSet(data.subIssueMutationShortcut)}, "
            logMessage += "subIssueDate:${orNotSet(data.subIssueDate)}, "
            logMessage += "bezugsArt:${orNotSet(data.bezugsArt)}, "
            // statsId is the last entry, so it has no trailing comma before the closing bracket.
            logMessage += "statsId:${orNotSet(data.statsId)}"
            logMessage += "]; "
        }
        // build page info
        if (!data.pageId.isNullOrEmpty()) {
            logMessage += "[Page: "
            logMessage += "pageId:${orNotSet(data.pageId)}, "
            logMessage += "pageNr:${orNotSet(data.pageNr)}, "
            logMessage += "pageNrShort:${orNotSet(data.pageNrShort)}, "
            // toString() always returns a non-null String, so orNotSet never substitutes the
            // placeholder for doublePage or adPage; their text form is printed as is.
            logMessage += "pageDoublePage:${orNotSet(data.doublePage.toString())}, "
            logMessage += "adPage:${orNotSet(data.adPage.toString())}, "
            logMessage += "pageRessortTitle:${orNotSet(data.pageRessortTitle)}, "
            logMessage += "pageCID:${orNotSet(data.pageCID)}"
            logMessage += "]; "
        }
        // build article info
        if (!data.articleId.isNullOrEmpty()) {
            // The values are gathered first and written in one template. The labels differ from
            // the other sections (ArticleId is capitalised, and characterCount and caller lack the
            // article prefix), so anything that parses these lines must match the labels exactly
            // as written.
            val articleId = orNotSet(data.articleId)
            val articleTitle = orNotSet(data.articleTitle)
            val articleTitleOnly = orNotSet(data.articleTitleOnly)
            val articleRessortTitle = orNotSet(data.articleRessortTitle)
            // characterCount and readingRate use the Elvis operator directly instead of orNotSet,
            // so they need not be String; a non-null value is inserted through its string form.
            val articleCharacterCount = data.articleCharacterCount ?: notSetValue
            val articleCID = orNotSet(data.articleCID)
            val articleReadingRate = data.articleReadingRate ?: notSetValue
            val articleCaller = orNotSet(data.callingSource)
            logMessage += "[Article: ArticleId:$articleId, articleTitle:$articleTitle, articleTitleOnly:$articleTitleOnly, articleRessortTitle:$articleRessortTitle, characterCount:$articleCharacterCount, articleCID:$articleCID, articleReadingRate:$articleReadingRate, caller: $articleCaller]; "
        }
        // build other attributes
        if (!data.addonId.isNullOrEmpty()) {
            // Each remaining attribute forms its own one-field section, guarded by its own value,
            // so the order of these blocks sets the order of the sections in the message.
            logMessage += "[AddonId:${orNotSet(data.addonId)}]; "
        }
        if (!data.pushMessage.isNullOrEmpty()) {
            logMessage += "[PushMessage:${orNotSet(data.pushMessage)}]; "
        }
        if (!data.pushPayload.isNullOrEmpty()) {
            logMessage += "[PushPayload:${orNotSet(data.pushPayload)}]; "
        }
        if (!data.regionShortCut.isNullOrEmpty()) {
            logMessage += "[RegionShortcut:${orNotSet(data.regionShortCut)}]; "
        }
        if (!data.searchTerm.isNullOrEmpty()) {
            logMessage += "[SearchTerm:${orNotSet(data.searchTerm)}]; "
        }
        if (!data.url.isNullOrEmpty()) {
            logMessage += "[Url:${orNotSet(data.url)}]; "
        }
        if (!data.urlTitle.isNullOrEmpty()) {
            logMessage += "[UrlTitle:${orNotSet(data.urlTitle)}]; "
        }
        if (!data.voucherCode.isNullOrEmpty()) {
            logMessage += "[VoucherCode:${orNotSet(data.voucherCode)}]; "
        }
        if (!data.shelfKey.isNullOrEmpty()) {
            logMessage += "[ShelfKey:${orNotSet(data.shelfKey)}]; "
        }
        if (!data.widgetName.isNullOrEmpty()) {
            logMessage += "[WidgetName:${orNotSet(data.widgetName)}]; "
        }
        if (!data.networkStatus.isNullOrEmpty()) {
            logMessage += "[NetworkStatus:${orNotSet(data.networkStatus)}]; "
        }
        if (!data.productId.isNullOrEmpty()) {
            // The purchase section appears only when productId is set; productType is still
            // printed, with the placeholder if absent.
            logMessage += "[InAppPurchase: productId: ${orNotSet(data.productId)}, productType: ${
                orNotSet(
                    data.productType
                )
            }]; "
        }
        if (!data.customPayload.isNullOrEmpty()) {
            logMessage += "[CustomPayload:${orNotSet(data.customPayload)}]; "
        }
        // Returned without trimming, so a non-empty message always ends in "; ".
        return logMessage
    }

    /**
     * Returns before the network call finishes, because the request runs in a newly created IO
     * coroutine scope that nothing here keeps or cancels.
     */
    private fun sendLog(event: String, logMessage: String, issueId: String) {
        // Checked on every call, so turning device logging off in preferences stops further sends
        // at once, while the identity fields keep their values.
        if (preferencesHelper.deviceLogActivated.not())
            return
        // All five identity fields are assigned together in initFramework, so checking appKey
        // stands for all of them. Because of the preference check above, initFramework takes its
        // assigning branch here.
        if (!this::appKey.isInitialized)
            initFramework(false)

        // LocalDate carries no time of day, so every entry sent on the same day gets the same
        // logDate; its text format is whatever DateUtil.formatDate produces.
        val logDate = dateUtil.formatDate(LocalDate.now())
        // appKey and environment are passed by position between named arguments. Kotlin accepts
        // this only when they sit in their declared positions, so they must stay LogRequest's
        // fourth and fifth parameters.
        val log = LogRequest(
            severity = "INFO",
            permissionType = event, // e.g. presentAdPage, or presentArticle
            logDate = logDate,
            appKey,
            environment,
            deviceId = deviceId,
            deviceType = deviceType,
            clientInfo = clientInfo,
            issueId = issueId,
            message = logMessage,
        )
        // A failure reported by sendRemoteLog is only written to the local log through Logger.e;
        // it is not retried and never reaches the event caller.
        CoroutineScope(Dispatchers.IO).launch {
            val remoteResult = dataManager.sendRemoteLog(log)
            remoteResult.onSuccess {
                Logger.d("StatsWorkerRemoteLog -> log success (onSuccess) for ${log.summary()}")
            }

            remoteResult.onError {
                Logger.e(it, "StatsWorkerRemoteLog -> log error (onError) for ${log.summary()}")
            }
        }
    }

    /**
     * The shared path of every event callback. The message is built first, a null issueId becomes
     * an empty string because sendLog takes a non-null String, and the event's name becomes the
     * permission type of the request.
     */
    private fun logEvent2(data: StatsEventData) {
        val msg = buildLogMessage(data)
        val issueId = data.issueId ?: ""
        sendLog(data.statsEvent.name, msg, issueId)
    }

    /**
     * Like every override below, this passes the event data on unchanged; what differs per event
     * is only its name and the fields the caller filled in.
     */
    override fun aboCodeRedeem(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * Goes through the same path, so this event reaches the server only if deviceLogActivated is
     * already true when sendLog checks it.
     */
    override fun activateRemoteLogging(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleAddBookmark(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleDeleteBookmark(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleOpenAddonSlideshow(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleOpenAddonVideo(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleOpenAddonWeblink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleOpenLinkExternal(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleOpenLinkInternal(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articlePrint(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleShareFB(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleShareMail(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleShareOther(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleShareTwitter(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * When networkStatus is set, it appears as its own [NetworkStatus:…] section of the message.
     */
    override fun changeNetworkStatus(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun customEventFromWebView(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * Sent only while deviceLogActivated is still true when sendLog runs; once the flag is false,
     * this event is dropped without any log line.
     */
    override fun deactivateRemoteLogging(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun deeplinkUserClicked(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun gridShelfChooseDate(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * The purchase details appear in the message only when productId is set in the data.
     */
    override fun inAppPurchase(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * Reads the identity values from AssetSettings and DeviceHelper and returns this, so the call
     * can be chained on the worker. When deviceLogActivated is false, nothing is assigned and the
     * fields keep any earlier values, or stay unset.
     */
    override fun initFramework(force: Boolean): StatsWorker {
        if (preferencesHelper.deviceLogActivated) {
            appKey = assetsHelper.getAppKey()
            deviceId = deviceHelper.getDeviceId()
            deviceType = deviceHelper.getDeviceType()
            clientInfo = assetsHelper.getUserAgent()
            // A substring test between two fixed strings: "test" when the first contains the
            // second, otherwise "prod".
            environment =
                if ("https://tt.reader-service.example".contains("staging.reader.example")) "test" else "prod"
        }
        return this
    }

    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun issueNotAuthorized(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun issueOpen(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun issueSelectedByUser(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun newsTickerAdOpenLink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openAboCodeScreen(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openAccessibilityShelf(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * The article section appears only when articleId is set; otherwise the message carries only
     * whatever other groups are present.
     */
    override fun openArticle(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openArticleTiles(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openArticleViewer(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openAuthenticationView(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openBookmarks(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openDashBoard(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openEPaperViewer(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openGridShelf(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openLiveContent(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openMultiShelf(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openMyIssues(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openNewsTicker(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openPreferences(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openRegionSelect(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * When searchTerm is set, it is added as its own [SearchTerm:…] section.
     */
    override fun openSearch(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openSearchInIssue(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openStartScreen(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openSubIssueDialog(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun openWebsite(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pageOpenAd(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pageOpenAddonWeblink(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun preferencesSendFeedback(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * The page section carries the adPage flag, but only when pageId is set in the data.
     */
    override fun presentAdPage(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun presentArticle(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun presentNewsTickerChannel(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun presentNewsTickerItem(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun presentPDFPage(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pushReceivedBGDownload(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * pushMessage and pushPayload each get their own section when set, in that order.
     */
    override fun receivedPushNotification(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun regionChange(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun searchPerformSearchArchive(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun searchPerformSearchIssue(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun searchPerformSearchLocal(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun settingChangedPreferredReader(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * Timed events use the same path. sendLog adds no timing of its own beyond the date, so any
     * duration has to come in through the event data fields.
     */
    override fun timedPresentArticle(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    /**
     * No user identity is added by this class; the request carries only the device identity fields
     * and whatever the event data holds.
     */
    override fun userLogin(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }

    override fun userLogout(statsEventData: StatsEventData) {
        logEvent2(statsEventData)
    }
}
