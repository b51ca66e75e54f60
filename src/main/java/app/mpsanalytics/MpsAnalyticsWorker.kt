/*
 * Turns StatsWorker callbacks into MpsStatisticEvent posts. Each supported event goes through
 * send, which finds the tracker for the stored base URL, builds the event with the device id and
 * the user properties set so far, and posts it on a background coroutine. The cached service and
 * the user properties are shared by all calls.
 */
package app.mpsanalytics

import app.prefs.AppPreferences
import app.prefs.AssetSettings
import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsWorker
import at.apa.statistictracker.data.model.statisticevent.MpsStatisticEvent
import at.apa.statistictracker.data.remote.StatisticTrackerApiService
import configuration.StatisticTrackerServiceConfiguration
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import logging.Logger
import java.util.UUID

/**
 * MPS analytics: reading and opening events become MpsStatisticEvents, posted to the statistic
 * tracker whose base URL and key the server's settings stored in the preferences.
 */
class MpsAnalyticsWorker(
    private val assetsHelper: AssetSettings,
    private val preferencesHelper: AppPreferences
) : StatsWorker() {

    override val statsFramework = StatsFramework.MpsAnalytics

    /**
     * Holds the last built service with the base URL it was built for, so service() builds a new
     * one only when the stored base URL changes.
     */
    private var service: Pair<String, StatisticTrackerApiService>? = null
    /**
     * These three are filled by setUserProperty. Each stays null, and is sent as null, until its
     * key arrives.
     */
    private var region: String? = null
    private var loggedIn: Boolean? = null
    private var freedaysActive: Boolean? = null

    /**
     * There is nothing to set up here; the tracker is built lazily in service() on the first
     * event.
     */
    override fun initFramework(debug: Boolean): StatsWorker = this

    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        // Other keys are ignored. userLoggedIn is true only for "true" in any case. For
        // freedaysActive, "false" gives false, "3" gives true, and "0" or unparseable text gives
        // false.
        when (userPropertyKey) {
            "region" -> region = userPropertyValue
            "userLoggedIn" -> loggedIn = userPropertyValue.toBoolean()
            // days left, or true/false
            "freedaysActive" -> freedaysActive = userPropertyValue.toBooleanStrictOrNull() ?: ((userPropertyValue.toLongOrNull() ?: 0) > 0)
        }
    }

    override fun issueOpen(statsEventData: StatsEventData) = send(statsEventData)
    override fun openArticle(statsEventData: StatsEventData) = send(statsEventData)
    override fun presentArticle(statsEventData: StatsEventData) = send(statsEventData)
    override fun presentPDFPage(statsEventData: StatsEventData) = send(statsEventData)
    override fun presentAdPage(statsEventData: StatsEventData) = send(statsEventData)
    override fun timedPresentArticle(statsEventData: StatsEventData) = send(statsEventData)
    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) = send(statsEventData)
    override fun timedPresentPDFPage(statsEventData: StatsEventData) = send(statsEventData)
    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) = send(statsEventData)
    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) = send(statsEventData)
    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) = send(statsEventData)
    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) = send(statsEventData)
    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) = send(statsEventData)

    /**
     * The id is generated once and stored in the preferences, so every later event carries the
     * same device id.
     */
    private fun deviceId(): String =
        preferencesHelper.apaStatisticsUuid
            ?: UUID.randomUUID().toString().also { preferencesHelper.apaStatisticsUuid = it }

    /** The tracker of the stored settings; null until the server's settings named one. */
    private fun service(): StatisticTrackerApiService? {
        // Without a stored base URL there is no tracker. The API key is read only when a service
        // is built, so a changed key under the same URL keeps the cached service.
        val baseUrl = preferencesHelper.apaStatisticsTrackerBaseUrl ?: return null
        service?.let { if (it.first == baseUrl) return it.second }
        val endpoints = StatisticTrackerServiceConfiguration.Endpoints(
            baseUrl, preferencesHelper.apaStatisticsTrackerApiKey.orEmpty()
        )
        return StatisticTrackerApiService(StatisticTrackerServiceConfiguration(endpoints))
            .also { service = baseUrl to it }
    }

    /**
     * Maps the fields one by one. The title-only text is preferred over the full title, duration
     * becomes an Int retention time, and the reading rate becomes a Float.
     */
    private fun toStatisticEvent(data: StatsEventData) = MpsStatisticEvent(
        appKey = assetsHelper.getAppKey(),
        deviceId = deviceId(),
        eventName = data.statsEvent.name,
        articleCharacterCount = data.articleCharacterCount,
        articleCID = data.articleCID,
        articleId = data.articleId,
        articleTitle = data.articleTitleOnly ?: data.articleTitle,
        articleChapter = data.articleRessortTitle,
        caller = data.callingSource,
        contentUrl = data.url,
        issueDate = data.issueDate,
        issueId = data.issueId,
        issueMutation = data.mutationShortcut,
        issueName = data.mutation,
        pageChapter = data.pageRessortTitle,
        pageCID = data.pageCID,
        pageId = data.pageId,
        pageNr = data.pageNr,
        pagePosition = data.subIssuePagePosition,
        retentionTime = data.duration?.toInt(),
        readingRate = data.articleReadingRate?.toFloat(),
        subissueDate = data.subIssueDate,
        subissueId = data.subIssueId,
        subissueMutation = data.subIssueMutationShortcut,
        subissueName = data.subIssueMutation,
        upRegion = region,
        upLoggedIn = loggedIn,
        upFreedaysActive = freedaysActive,
        widgetName = data.widgetName,
    )

    private fun send(data: StatsEventData) {
        val tracker = service()
        if (tracker == null) {
            Logger.w("Stats -> ${statsFramework.name} -> no tracker configured, ${data.statsEvent} dropped")
            return
        }
        // The event is built on the caller's thread, so it carries the user properties as they
        // were at this call.
        val event = toStatisticEvent(data)
        // Each post runs on its own IO coroutine in a fresh scope. A failure is only logged, and
        // the event is not retried.
        CoroutineScope(Dispatchers.IO).launch {
            try {
                tracker.saveAll(listOf(event.toJsonElement()))
                Logger.d("Stats -> ${statsFramework.name} -> sent $event")
            } catch (e: Exception) {
                Logger.w(e, "Stats -> ${statsFramework.name} -> sending ${data.statsEvent} failed")
            }
        }
    }
}
