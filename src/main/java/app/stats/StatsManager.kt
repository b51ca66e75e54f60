/*
 * Collects statistics events from the app, fills them with issue, page, article and sub-issue
 * details from the local repository, and hands them to a map of StatsWorker instances keyed by
 * framework name. initFrameworks has to run before any worker can receive events; it builds the
 * map from factory-made workers plus the three injected built-in workers. Running timers sit in a
 * second map keyed by event name. trackTimedEvent closes the stored timer and turns its elapsed
 * time into one or more wrapper copies, split for double pages or by each article's share of
 * characters, and sends them through trackEvent. trackEvent and trackStatsEvent build
 * StatsEventData on an IO coroutine and deliver it only to workers whose framework is enabled at
 * send time or consent-free. Grant and revoke changes are queued as unique WorkManager jobs.
 */
package app.stats

import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.work.ExistingWorkPolicy
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkManager
import app.data.DataManager
import app.di.StatsWorkerFactory
import logging.Logger
import app.mpsanalytics.MpsAnalyticsWorker
import app.stats.mps.MpsStatsWorker
import app.prefs.AppPreferences
import app.prefs.LoginHelper
import app.remotelog.RemoteLogWorker
import app.ui.DateUtil
import app.ui.DebugLog
import app.ui.SharedHelpers
import java.lang.Math as NumberUtils
import at.apa.external.statistic.shared.StatsEvent
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.pdfwlclient.data.model.api.IssueResponse
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.serialization.json.Json
import kotlinx.serialization.json.JsonObject
import org.jsoup.internal.Normalizer
import java.util.concurrent.ConcurrentHashMap
import kotlin.math.floor
import kotlin.math.min

/**
 * One shared instance holds the worker and timer maps. workers is read inside IO coroutines while
 * initFrameworks and updateFrameworks change it, so both maps are ConcurrentHashMaps.
 */
@javax.inject.Singleton
class StatsManager(
    private val context: Context,
    private val dataManager: DataManager,
    private val dateUtil: DateUtil,
    private val workManager: WorkManager,
    private val preferencesHelper: AppPreferences,
    private val statsWorkerRemoteLog: RemoteLogWorker,
    private val statsWorkerMpsServer: MpsStatsWorker,
    private val statsWorkerMpsAnalytics: MpsAnalyticsWorker
) {

    /**
     * Stays null until initFrameworks runs; every method reaches it through workers?, so events
     * built before that point go to no worker. Keys are StatsFramework.name values.
     */
    var workers: ConcurrentHashMap<String, StatsWorker>? = null
        private set
    /**
     * Keyed by StatsEvent.name, so at most one timer runs per event type at a time.
     */
    private var timedEvents = ConcurrentHashMap<String, TimedStatsWrapper>()
    /**
     * Upper bound in seconds for one timed view of a single page or article; each half of a double
     * page gets half of it, 600.
     */
    private val maxTimedSeconds = 1200.0
    /**
     * Despite the name this is a dispatcher; every launch builds a fresh CoroutineScope on it, and
     * no Job is kept, so launched work is never cancelled from here.
     */
    private var scope: CoroutineDispatcher = Dispatchers.IO


    /**
     * Safe to call again: the existing map is kept, enabled workers are initialised again and
     * replace their entries, and workers the user opted out of are removed and cleaned up.
     */
    fun initFrameworks() {
        DebugLog.log(Logger, "Stats -> initStatisticFrameworks")

        // create worker map if needed
        if (workers == null) {
            workers = ConcurrentHashMap()
        }

        // Built-in workers come after the factory list, so when two workers share a framework name
        // the later one is the entry left in the map.
        val statWorkers = appendBuiltInWorkers(
            StatsWorkerFactory
                .createStatsWorkers(context, preferencesHelper.developerMode)
        )

            for (w in statWorkers) {
            val statIsEnabled = isEnabledFor(w.statsFramework)
            // Consent-free frameworks are created even when isEnabledFor is false; they receive
            // initFramework(false), so the worker itself learns that consent is missing.
            if (statIsEnabled || w.statsFramework.isConsentFree) {
                DebugLog.log(Logger, "Stats -> ${w.statsFramework.name} created")
                // initFramework returns the instance to store; a null result stores nothing and
                // leaves any earlier entry under that name in place.
                val mpsServerStatistic: StatsWorker? = w.initFramework(statIsEnabled)
                if (mpsServerStatistic != null) {
                    workers?.set(w.statsFramework.name, mpsServerStatistic)
                }
            } else {
                DebugLog.log(Logger, "Stats -> ${w.statsFramework.name} will not be created, user is opted out")
                // remove returns the previously registered worker, so cleanup runs only when one
                // was actually in the map.
                workers?.remove(w.statsFramework.name)?.cleanup()
            }
        }
    }

    //
    // Timer Methods
    //
    /**
     * This method only accepts TimedStatsWrapper childs,
     * which represent their own specific TimedStatsEvent of type TimedPresentArticle, ...
     */
    fun trackTimedEvent(timedStatsWrapper: TimedStatsWrapper, startNewTimerAfterTimerEnd: Boolean) {
        // A stored timer for the same event is closed and reported first. The passed wrapper only
        // supplies the key here, while the start time and page or article data come from the
        // stored one. The stored timer is removed whether or not anything was sent, so each timer
        // is reported at most once.
        if (timedEvents[timedStatsWrapper.statsEvent.name] != null) {

            // Save the time diff into a correct object
            var timedStatsWrapperToWork = timedEvents[timedStatsWrapper.statsEvent.name]
            if (timedStatsWrapperToWork != null) {
                // Elapsed time uses the stored start time, e.g. a timer started 12,500 ms ago
                // gives 12.5.
                val time = elapsedSeconds(timedStatsWrapperToWork.startTime)

                // Split and Calculate
                when (timedStatsWrapper.statsEvent) {
                    // Article views are capped at 1200 s before sending.
                    StatsEvent.TimedPresentArticle -> {
                        timedStatsWrapperToWork.time = limitTime(time, false)
                        sendTimedEvent(timedStatsWrapperToWork)
                    }

                    StatsEvent.TimedPresentPDFPage -> {
                        // For this event the stored wrapper must be a TimedStatsWrapperIssue; the
                        // cast throws for any other type.
                        timedStatsWrapperToWork = timedStatsWrapperToWork as TimedStatsWrapperIssue
                        // only one page
                        if (timedStatsWrapperToWork.rightPageId == null) {
                            timedStatsWrapperToWork.time = limitTime(time, false)
                            sendTimedEvent(timedStatsWrapperToWork)
                        } else {
                            // (When Double page) To split the double pagetime in 2 page times set the pagetime in half: we have 2 PDFPages with divided page time. (e.g. Double page with 10sec. will we 2 times single page with 5sec.)
                            timedStatsWrapperToWork.time = limitTime(time / 2, true)

                            // create left & right event
                            val statsWrapperLeft = timedStatsWrapperToWork.copy(
                                rightPageId = null, // left page is new "main page"
                                subIssuePagePositionRight = null,
                                doublePage = true
                            )
                            // limitTime(time / 2, true) already capped each half at 600 s: a 1500
                            // s double-page view becomes 750 and then 600 per page. Both copies
                            // get that same value.
                            statsWrapperLeft.time = timedStatsWrapperToWork.time

                            // The right page is moved into the left slot, so fillPageData later
                            // treats each copy as a single page.
                            val statsWrapperRight = timedStatsWrapperToWork.copy(
                                leftPageId = timedStatsWrapperToWork.rightPageId, // right page is new "main page"
                                subIssuePagePositionLeft = timedStatsWrapperToWork.subIssuePagePositionRight,
                                rightPageId = null,
                                subIssuePagePositionRight = null,
                                doublePage = true
                            )
                            statsWrapperRight.time = timedStatsWrapperToWork.time

                            // Each copy must reach 1 s on its own, so a double page viewed for
                            // under 2 s sends nothing.
                            sendTimedEvent(statsWrapperLeft)
                            sendTimedEvent(statsWrapperRight)
                        }
                    }

                    // The page time is shared among the page's articles in proportion to their
                    // character counts.
                    StatsEvent.TimedPresentArticleInPDF -> {
                        timedStatsWrapperToWork = timedStatsWrapperToWork as TimedStatsWrapperIssue
                        var totalPageCharacterCount = 0
                        for (i in timedStatsWrapperToWork.articleList) {
                            totalPageCharacterCount += i.characterCount
                        }
                        // A zero total would divide by zero below, so no event is sent for a page
                        // whose articles have no characters.
                        if (totalPageCharacterCount != 0) {
                            timedStatsWrapperToWork.time = limitTime(time, false)

                            for (i in timedStatsWrapperToWork.articleList) {

                                // Example: 60 s on a page with articles of 3000 and 1000
                                // characters gives 45 s and 15 s.
                                val calculatedCharingTime =
                                    timedStatsWrapperToWork.time * (i.characterCount.toFloat() / totalPageCharacterCount.toFloat())

                                // Each copy carries its article's page as the left page, plus its
                                // article id and character count; buildEventData uses that count
                                // for articleReadingRate.
                                val statsWrapper = timedStatsWrapperToWork.copy(
                                    leftPageId = i.page.pageId,// set single page in a double page event
                                    subIssuePagePositionLeft = i.subIssuePagePosition,
                                    doublePage = timedStatsWrapperToWork.doublePage,

                                    articleId = i.page.id,
                                    articleCharacterCount = i.characterCount,
                                ) // copy and keep the article character count e.g. for event creation

                                // round the time to three decimals
                                statsWrapper.time =
                                    NumberUtils.round(calculatedCharingTime * 1000) / 1000.0

                                // The share is rounded to three decimals, e.g. 12.34567 becomes
                                // 12346 / 1000.0 = 12.346. A small share can fall below 1 s and be
                                // dropped by sendTimedEvent, e.g. 5 % of 10 s.
                                sendTimedEvent(statsWrapper)
                            }
                        } else {
                            DebugLog.warn(Logger, "Stats -> TimedPresentArticleInPDF - totalPageCharacterCount = 0. Not tracking TimedPresentArticleInPDF")
                        }
                    }

                    // Audio timers are not capped by limitTime; the raw elapsed time is sent.
                    StatsEvent.TimedAudioPlayerTTSArticle -> {
                        timedStatsWrapperToWork.time = time
                        sendTimedEvent(timedStatsWrapperToWork)
                    }

                    StatsEvent.TimedAudioPlayerPodcast -> {
                        timedStatsWrapperToWork.time = time
                        sendTimedEvent(timedStatsWrapperToWork)
                    }

                    else -> {
                        // Other event types send nothing, but the timer is still removed below.
                        DebugLog.warn(Logger, "Stats -> timedEvent -> not a valid timedEvent: ${timedStatsWrapperToWork.statsEvent}")
                    }
                }
            }

            // REMOVE
            timedEvents.remove(timedStatsWrapper.statsEvent.name)
            DebugLog.log(Logger, "Stats -> timedEvent -> removed ${timedStatsWrapper.statsEvent}")
        }

        // ADD Next Timer iteration if requested
        if (startNewTimerAfterTimerEnd) {
            // put replaces any entry under this name. Calling with true closes the old timer and
            // starts the new one in one step, e.g. on a page change; calling with false only stops
            // the timer.
            timedEvents.put(timedStatsWrapper.statsEvent.name, timedStatsWrapper)
            DebugLog.log(Logger, "Stats -> timedEvent -> added $timedStatsWrapper")
        }
    }

    /**
     * The threshold is inclusive: exactly 1.0 s is sent, 0.999 s is not.
     */
    private fun sendTimedEvent(statsWrapper: TimedStatsWrapper) {
        if (statsWrapper.time >= 1.0) {
            DebugLog.log(Logger, "Stats -> timedEvent -> send ${statsWrapper.statsEvent} with time ${statsWrapper.time}")
            trackEvent(statsWrapper)
        } else {
            DebugLog.log(Logger, "Stats -> timedEvent -> not sending ${statsWrapper.statsEvent} because time is ${statsWrapper.time}")
        }
    }

    /**
     * Clears the stored analytics params on all stat tools
     */
    fun resetAnalyticsParams() {
        // Send to tools
        workers?.values?.forEach {
            // The stored JSON is decoded again for each worker and passed as a map to
            // clearAnalyticsParams. With nothing stored, no worker is called, but the preference
            // is still set to null below.
            preferencesHelper.aboUserAnalyticsParams?.let { data ->
                it.clearAnalyticsParams(SharedHelpers.jsonToMap(Json.decodeFromString<JsonObject>(data)))
            }
        }
        preferencesHelper.aboUserAnalyticsParams = null
    }

    /**
     * Global event distribution to all Statistic Services
     */
    fun trackEvent(statsWrapper: StatsWrapper) {
        // Returns right away. Each call launches on its own on the IO dispatcher, so events from
        // separate calls can reach workers in any order.
        CoroutineScope(scope).launch {
            val statsEventData = buildEventData(statsWrapper)

            workers?.values?.forEach {
                // The enabled check runs again at send time, so a worker left in the map after an
                // opt-out receives nothing until the map is rebuilt, unless its framework is
                // consent-free.
                if (isEnabledFor(it.statsFramework) || it.statsFramework.isConsentFree) {
                    it.logEvent(statsEventData)
                }
            }
        }
    }

    /**
     * Same as trackEvent.
     */
    fun track(statsWrapper: StatsWrapper) = trackEvent(statsWrapper)

    /**
     * Wall-clock difference as fractional seconds, e.g. 2,750 ms gives 2.75.
     */
    private fun elapsedSeconds(startTimeMillis: Long): Double =
        (System.currentTimeMillis() - startTimeMillis) / 1000.0

    /**
     * Maps a StatsEvent and its IssueResponse
     * into the @StatsEventData
     * which will be later used from
     * each Stats Worker.
     */
    fun createEventData(
        statsEvent: StatsEvent,
        issueResponse: IssueResponse
    ): StatsEventData {
        // Unlike buildEventData, this reads only from the IssueResponse and does no repository
        // lookups. contentTypes are joined with the default ", " separator, and a null list leaves
        // contentType null.
        val statsEventData = StatsEventData(statsEvent)
        statsEventData.issueId = issueResponse.issueId
        statsEventData.issueDate = dataManager.dateHelper.format(issueResponse.issueDate)
        statsEventData.mutationShortcut = issueResponse.mutation.shortcut
        statsEventData.mutation = issueResponse.mutation.name
        statsEventData.contentType = issueResponse.contentTypes?.joinToString { it -> it }
        return statsEventData
    }



    /**
     * MpsServer and RemoteLog always count as enabled. Every other framework needs its own setting
     * and privacyDialogShown, so all of them are off until the privacy dialog has been shown. The
     * when has no else, so each new StatsFramework value needs a branch here.
     */
    private fun isEnabledFor(statsFramework: StatsFramework): Boolean {
        val ret = when (statsFramework) {
            StatsFramework.Firebase -> {
                preferencesHelper.run {
                    settingsStatisticsFirebaseLoggingEnabled && privacyDialogShown
                }
            }
            StatsFramework.MpsServer -> true
            StatsFramework.RemoteLog -> true
            StatsFramework.Ivw -> preferencesHelper.run {
                settingsStatisticsIvwLoggingEnabled && privacyDialogShown
            }
            StatsFramework.Oewa -> preferencesHelper.run {
                settingsStatisticsOewaLoggingEnabled && privacyDialogShown
            }
            StatsFramework.Mapp -> preferencesHelper.run {
                settingsStatisticsMappLoggingEnabled && privacyDialogShown
            }
            StatsFramework.Cxense -> preferencesHelper.run {
                settingsStatisticsCxenseLoggingEnabled && privacyDialogShown
            }
            StatsFramework.PianoAnalytics -> preferencesHelper.run {
                settingsStatisticsPianoAnalyticsLoggingEnabled && privacyDialogShown
            }
            StatsFramework.MpsAnalytics -> preferencesHelper.run {
                settingsMpsAnalyticsLoggingEnabled && privacyDialogShown
            }
        }
        return ret
    }

    /**
     * Caps, not scales: a 1500 s single view gives 1200, and a 700 s half of a double page gives
     * 600. Callers halve double-page time before calling.
     */
    fun limitTime(time: Double, isDoublePage: Boolean): Double {
        val maxAllowance = if (isDoublePage) {
            maxTimedSeconds / 2
        } else {
            maxTimedSeconds
        }
        return min(time, maxAllowance)
    }

    /**
     * The three injected workers are always added, whatever the factory returns for developer
     * mode.
     */
    private fun appendBuiltInWorkers(statWorkers: List<StatsWorker>): List<StatsWorker> {
        return statWorkers + listOf(
            statsWorkerMpsServer,
            statsWorkerMpsAnalytics,
            statsWorkerRemoteLog
        )
    }

    /**
     * Same as setUserProperty2.
     */
    fun setUserProperty(userPropertyKey: String, userPropertyValue: String) = setUserProperty2(userPropertyKey, userPropertyValue)

    /**
     * Unlike trackEvent, there is no isEnabledFor check: every worker in the map gets the
     * property.
     */
    fun setUserProperty2(userPropertyKey: String, userPropertyValue: String) {
        workers?.values?.forEach {
            it.setUserProperty(userPropertyKey, userPropertyValue)
        }
    }

    /**
     * Only frameworks already in the map are affected. The worker is removed before it is
     * initialised again, so a null initFramework result leaves the framework unregistered, and a
     * concurrent trackEvent skips it between remove and set.
     */
    fun updateFrameworks(vararg frameworks: StatsFramework) {
        frameworks.forEach {
            val statsWorker = workers?.remove(it.name)
            DebugLog.log(Logger, "Stats -> updating ${statsWorker?.statsFramework?.name} worker instance")
            val updatedWorker = statsWorker?.initFramework(isEnabledFor(it))
            if (statsWorker != null && updatedWorker != null) {
                workers?.set(it.name, updatedWorker)
            } else {
                DebugLog.log(Logger, "Stats -> cannot update ${it.name} worker is null")
            }
        }
    }

    /**
     * Does nothing when no params are stored. The JSON is decoded again for each worker before
     * setAnalyticsParams.
     */
    fun applyAnalyticsParams() {
        workers?.values?.forEach {
            preferencesHelper.aboUserAnalyticsParams?.let { data ->
                it.setAnalyticsParams(SharedHelpers.jsonToMap(Json.decodeFromString<JsonObject>(data)))
            }
        }
    }

    /**
     * When Starting the app, initially setting the correct user properties
     */
    fun initUserProperties(context: Context, loginHelper: LoginHelper) {
        // The repository reads run in a background coroutine, so freedaysActive and region may be
        // set after the properties below and after applyAnalyticsParams.
        CoroutineScope(Dispatchers.IO).launch {
            val device = dataManager.localDataRepository.getDevice()
            device?.let {
                val freedaysExpiredTime = it.freedaysExpiredTime
                // The day count from dateUtil is sent as its string form.
                val daysUntilFreedaysExpired = dateUtil.daysUntil(freedaysExpiredTime)
                setUserProperty2("freedaysActive", "$daysUntilFreedaysExpired")
            }

            // The region property is set only when a region has been selected.
            val callbackRegion = dataManager.localDataRepository.getSelectedRegion()
            callbackRegion?.let {
                setUserProperty2("region", callbackRegion.shortCut)
                callbackRegion.shortCut
            }
        }

        // These properties are set at once, on the calling thread.
        setUserProperty2("userLoggedIn", "${loginHelper.isLoggedIn()}")

        val manager = NotificationManagerCompat.from(context)
        // Notification permission becomes the string "allowed" or "denied".
        val value = when (manager.areNotificationsEnabled()) {
            true -> "allowed"
            false -> "denied"
        }
        setUserProperty2("pushPermission", value)

        // Runs last among the steps done on the calling thread, after the login and push
        // properties.
        applyAnalyticsParams()
    }

    /**
     * Same as updatePermission.
     */
    fun setStatisticEnabled(permission: String, isGranted: Boolean) = updatePermission(permission, isGranted)

    /**
     * The unique work name comes from the permission, and REPLACE makes a new call for the same
     * permission replace one still pending, so the most recent grant or revoke is what gets
     * posted.
     */
    fun updatePermission(permission: String, isGranted: Boolean) {
        DebugLog.log(Logger, "Stats -> grantOrRevokePermission permission: ${permission}, isGranted: $isGranted")

        val uniquePermissionJobTag: String =
            PostDsgvoPermissionWorker.permissionTag(permission = permission)

        workManager.enqueueUniqueWork(
            uniquePermissionJobTag,
            ExistingWorkPolicy.REPLACE,
            PostDsgvoPermissionWorker.scheduleJob(permission, isGranted) as OneTimeWorkRequest
        )
    }

    /**
     * With a right page id, both pages are looked up and their values joined with commas. Without
     * one, the single page fills the fields directly.
     */
    private suspend fun fillPageData(
        statsEventData: StatsEventData,
        issueId: String,
        leftPageId: String,
        rightPageId: String? = null
    ) {
        if (rightPageId != null) {
            val leftP = dataManager.localDataRepository.getPlainPageById(leftPageId, issueId)
            val rightP = dataManager.localDataRepository.getPlainPageById(rightPageId, issueId)

            // The section title is set only when both pages have a chapter: "A,B" when they
            // differ, one title when they match.
            if (leftP?.chapter != null && rightP?.chapter != null) {
                if (leftP.chapter != rightP.chapter) {
                    statsEventData.pageRessortTitle = "${leftP.chapter},${rightP.chapter}"
                } else {
                    statsEventData.pageRessortTitle = rightP.chapter
                }
            }
        
            // adPage is only ever set to true here, never reset to false.
            if (leftP?.isAdPage == true || rightP?.isAdPage == true) {
                statsEventData.adPage = true
            }

            // A page that is not found shows up as the text null in these joined strings.
            statsEventData.pageId = "$leftPageId,$rightPageId"
            statsEventData.doublePage = true
            statsEventData.pageNr = "${leftP?.number},${rightP?.number}"
            statsEventData.pageNrShort = statsEventData.pageNr
            statsEventData.pageCID = "${leftP?.customKey},${rightP?.customKey}"
            // Sub-issue data comes from the left page only.
            leftP?.subIssueId?.let { subIssueId ->
                fillSubIssueData(statsEventData, issueId, subIssueId)
            }
        } else {
            // single page
            statsEventData.pageId = leftPageId
            // pageId is already set, so a page that is not found still leaves its id on the event.
            val page =
                dataManager.localDataRepository.getPlainPageById(leftPageId, issueId)
                    ?: return

            statsEventData.pageNr = page.number
            statsEventData.pageNrShort = page.number
            statsEventData.pageCID = page.customKey
            // Missing flags count as false.
            statsEventData.adPage = page.isAdPage ?: false
            statsEventData.doublePage = page.isDoublePage ?: false
            statsEventData.pageRessortTitle = page.chapter
            fillSubIssueData(statsEventData, issueId, page.subIssueId)
        }
    }

    /**
     * SubIssue hierarchie
     */
    private suspend fun fillSubIssueData(
        statsEventData: StatsEventData,
        issueId: String,
        subIssueId: String?
    ) {
        // Returns without changes when the sub-issue id is null or no sub-issue is found;
        // otherwise the sub-issue fields are overwritten.
        val contentGroupListByRegion = dataManager.localDataRepository.getSubIssue(
            subIssueId ?: return,
            issueId
        ) ?: return

        statsEventData.subIssueId = contentGroupListByRegion.id
        statsEventData.subIssueMutation = contentGroupListByRegion.issueOrMutationName
        statsEventData.subIssueMutationShortcut = contentGroupListByRegion.mutationShortcut
        contentGroupListByRegion.issueDate?.let {
            statsEventData.subIssueDate = dataManager.dateHelper.format(it)
        }
    }

    //
    // Mapping
    //
    private suspend fun fillArticleData(
        statsEventData: StatsEventData,
        issueId: String,
        articleId: String
    ) {
        // articleId is set before the lookup, so it stays on the event even when the article is
        // not found.
        statsEventData.articleId = articleId
        val newsItem =
            dataManager.localDataRepository.getPlainNewsItemById(articleId, issueId) ?: return

        statsEventData.articleTitle = newsItem.title
        statsEventData.articleTitleOnly = newsItem.title
        statsEventData.articleCID = newsItem.customKey
        statsEventData.articleCharacterCount = newsItem.textChars ?: 0

        // Page data for the article's own page overwrites page fields filled earlier by
        // buildEventData.
        newsItem.pageId?.let { pageId ->
            fillPageData(statsEventData = statsEventData, issueId = issueId, leftPageId = pageId)
        }

        val section = newsItem.sectionId?.let { dataManager.localDataRepository.getSection(
            sectionId = it,
            issueId = issueId
        ) }
        
        // A non-empty section title sets the article section and fills the page section only when
        // that is still empty. The section's sub-issue then overrides earlier sub-issue fields.
        section?.let {
            if (!it.title.isNullOrEmpty()) {
                statsEventData.articleRessortTitle = it.title
                if (statsEventData.pageRessortTitle.isNullOrEmpty()) {
                    statsEventData.pageRessortTitle = it.title
                }
            }
    
            it.subIssueId?.let { subIssueId ->
                fillSubIssueData(statsEventData, issueId, subIssueId)
            }
        }
    }

    /**
     * issueId is set first and may be replaced by the sub-issue id. Mutation fields and the date
     * change only when the repository has non-null values, while contentType is overwritten even
     * with null.
     */
    private suspend fun fillIssueData(
        statsEventData: StatsEventData,
        issueId: String
    ) {
        statsEventData.issueId = issueId
        statsEventData.bezugsArt =
            dataManager.localDataRepository.getBezugsArtByIssueId(issueId)
        statsEventData.statsId = dataManager.localDataRepository.getStatsIdByIssueId(issueId)

        val contentGroupListByRegion =
            dataManager.localDataRepository.getSubIssue(
                issueId, // <- subIssueId is identical to issueId here.
                issueId
            ) ?: return

        statsEventData.issueId = contentGroupListByRegion.id
        statsEventData.contentType = contentGroupListByRegion.contentType
        contentGroupListByRegion.mutationShortcut?.let {
            statsEventData.mutationShortcut = it
        }
        contentGroupListByRegion.issueOrMutationName?.let {
            statsEventData.mutation = it
        }
        contentGroupListByRegion.issueDate?.let {
            statsEventData.issueDate = dataManager.dateHelper.format(it)
        }
    }

    /**
     * Chooses the filling by wrapper subtype. Where several fill methods run, the order is issue,
     * then page, then article, and later calls overwrite fields set by earlier ones.
     */
    suspend fun buildEventData(statsWrapper: StatsWrapper): StatsEventData {
        val eventData = StatsEventData(statsWrapper.statsEvent)

        DebugLog.log(Logger, "Stats -> resolveStatsWrapper for ${eventData.statsEvent}")

        // Init Class with event
        when (statsWrapper) {
            is PageStatsWrapper -> {
                // Set from the wrapper first, so fillIssueData replaces it only when the
                // repository has a name.
                eventData.mutation = statsWrapper.mutation
                fillIssueData(eventData, statsWrapper.issueId)
                // fillPageData may overwrite this again: a double page forces true, and a single
                // page uses the page's own flag.
                eventData.doublePage = statsWrapper.doublePage
                statsWrapper.leftPageId?.let {
                    fillPageData(
                        statsEventData = eventData,
                        issueId = statsWrapper.issueId,
                        leftPageId = it,
                        rightPageId = statsWrapper.rightPageId
                    )
                }
                statsWrapper.articleId?.let {
                    fillArticleData(eventData, statsWrapper.issueId, it)
                }
                statsWrapper.addonId?.let { eventData.addonId = it }
                statsWrapper.url?.let { eventData.url = it }
            }

            is TimedStatsWrapperIssue -> {
                fillIssueData(eventData, statsWrapper.issueId)
                eventData.doublePage = statsWrapper.doublePage
                statsWrapper.leftPageId?.let {
                    fillPageData(
                        statsEventData = eventData,
                        issueId = statsWrapper.issueId,
                        leftPageId = it,
                        rightPageId = statsWrapper.rightPageId
                    )
                }

                statsWrapper.articleId?.let {
                    fillArticleData(eventData, statsWrapper.issueId, it)
                }

                // Rate = time / characters * 100, floored to three decimals: 10 s over 3000
                // characters gives 0.333. A zero count gives 0.0 rather than an infinite rate.
                statsWrapper.articleCharacterCount?.let{
                    if(it == 0)
                        eventData.articleReadingRate = 0.0
                    else
                        eventData.articleReadingRate = floor((statsWrapper.time / it * 100) * 1000) / 1000
                }

                statsWrapper.subIssuePagePositionLeft?.let{ eventData.subIssuePagePosition = it }

                // This is the time already capped and split by trackTimedEvent.
                eventData.duration = statsWrapper.time
                eventData.callingSource = statsWrapper.callingSource
            }

            is TimedStatsWrapperPodcast -> {
                eventData.duration = statsWrapper.time
                eventData.podcastFeedTitle = statsWrapper.podcastFeedTitle
                eventData.podcastFeedUrl = statsWrapper.podcastFeedUrl
                eventData.podcastFeedItemTitle = statsWrapper.podcastFeedItemTitle
                eventData.podcastFeedItemUrl = statsWrapper.podcastFeedItemUrl
                eventData.podcastFeedItemId = statsWrapper.podcastFeedItemId
                eventData.podcastFeedItemDurationInSec = statsWrapper.podcastFeedItemDurationInSec
            }

            is NewsTickerStatsWrapper -> {
                eventData.newsTickerFeedTitle = statsWrapper.feedTitle
                eventData.newsTickerFeedUrl = statsWrapper.feedUrl
                eventData.newsTickerFeedItemTitle = statsWrapper.itemTitle
                eventData.newsTickerFeedItemUrl = statsWrapper.itemUrl
                eventData.newsTickerFeedItemId = statsWrapper.itemId
            }

            is RssStatsWrapper -> {
                // Widget names are lowercased and trimmed, so spellings that differ only in case
                // or spacing give the same value.
                eventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim().toString()
                eventData.rssFeedTitle = statsWrapper.feedTitle
                eventData.rssFeedUrl = statsWrapper.feedUrl
                eventData.rssFeedItemTitle = statsWrapper.itemTitle
                eventData.rssFeedItemUrl = statsWrapper.itemUrl
                eventData.rssFeedItemId = statsWrapper.itemId
            }

            is PushStatsWrapper -> {
                eventData.pushMessage = statsWrapper.message
                // The boolean is sent as the string "true" or "false".
                eventData.pushIsImagePush = statsWrapper.hasImage.toString()
                eventData.url = statsWrapper.url
                eventData.pushPayload = statsWrapper.payload

                // Issue data is added only for pushes that refer to an issue.
                statsWrapper.issueId?.let {
                    fillIssueData(eventData, it)
                }
            }

            is UrlStatsWrapper -> {
                eventData.url = statsWrapper.url
                eventData.urlTitle = statsWrapper.urlTitle
            }

            is PodcastStatsWrapper -> {
                eventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim().toString()
                eventData.podcastFeedTitle = statsWrapper.feedTitle
                eventData.podcastFeedUrl = statsWrapper.feedUrl
            }

            is VideocastStatsWrapper -> {
                eventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim().toString()
                eventData.videocastFeedTitle = statsWrapper.feedTitle
                eventData.videocastFeedUrl = statsWrapper.feedUrl
            }

            is ArticleWidgetStatsWrapper -> {
                eventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim().toString()
                // Widget wrappers carry their own issue and article fields, so no repository
                // lookup happens.
                eventData.issueId = statsWrapper.issueId
                eventData.issueDate = statsWrapper.issueDate
                eventData.mutationShortcut = statsWrapper.mutationShortcut
                eventData.articleId = statsWrapper.articleId
                eventData.articleCID = statsWrapper.articleCID
                eventData.articleTitle = statsWrapper.articleTitle
            }

            is IssueWidgetStatsWrapper -> {
                eventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim().toString()
                eventData.issueId = statsWrapper.issueId
                eventData.issueDate = statsWrapper.issueDate
                eventData.mutation = statsWrapper.mutation
                eventData.mutationShortcut = statsWrapper.mutationShortcut
                eventData.contentType = statsWrapper.contentType
                eventData.statsId = statsWrapper.statsId
            }

            is UrlWidgetStatsWrapper -> {
                eventData.widgetName = Normalizer.lowerCase(statsWrapper.widgetName).trim().toString()
                eventData.url = statsWrapper.url
            }

            is RegionStatsWrapper -> {
                eventData.regionShortCut = statsWrapper.regionShortCut
            }

            is VoucherStatsWrapper -> {
                eventData.voucherCode = statsWrapper.voucherCode
            }

            is ShelfStatsWrapper -> {
                eventData.shelfKey = statsWrapper.shelfKey
            }

            is StatsEventParams -> {
                eventData.searchTerm = statsWrapper.searchTerm
                // Issue data is added only when the search has an issue.
                statsWrapper.issueId?.let {
                    fillIssueData(eventData, it)
                }
            }

            is StatsWrapperInAppPurchase -> {
                eventData.productType = statsWrapper.productType
                eventData.productId = statsWrapper.productId
            }

            is IssuePageLinkStatsWrapper -> {
                // url and pageId are taken from the wrapper as they are, with no page lookup.
                fillIssueData(eventData, statsWrapper.issueId)
                eventData.url = statsWrapper.url
                eventData.pageId = statsWrapper.pageId
            }

            is PreferredReaderStatsWrapper -> {
                // Read from preferences when the coroutine runs, not when the event was tracked.
                eventData.preferredReader = preferencesHelper.preferredReaderType.name
            }

            is ArticleCallingSourceWrapper -> {
                // The article fill runs after the issue fill, so the article's page and sub-issue
                // data win.
                fillIssueData(eventData, statsWrapper.issueId)
                fillArticleData(eventData, statsWrapper.issueId, statsWrapper.articleId)
                eventData.callingSource = statsWrapper.callingSource
            }

            is StatsWrapperDefault -> {
                // Nothing to transform here
            }
        }

        return eventData
    }

    /**
     * Every registered worker is told, whether or not its framework is enabled.
     */
    fun notifyAppBackground() {
        workers?.forEach {
            it.value.onAppBackground()
        }
    }

    fun notifyAppForeground() {
        workers?.forEach {
            it.value.onAppForeground()
        }
    }

    /**
     * Delivers like trackEvent, but the data comes only from the IssueResponse through
     * createEventData.
     */
    fun trackStatsEvent(statsEvent: StatsEvent, issueResponse: IssueResponse) {
        CoroutineScope(scope).launch {
            val statsEventData = createEventData(statsEvent, issueResponse)

            workers?.values?.forEach {
                if (isEnabledFor(it.statsFramework) || it.statsFramework.isConsentFree) {
                    it.logEvent(statsEventData)
                }
            }
        }
    }
}
