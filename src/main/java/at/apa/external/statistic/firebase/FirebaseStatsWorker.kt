package at.apa.external.statistic.firebase

import android.content.Context
import android.os.Bundle

import at.apa.external.statistic.shared.StatsEventData
import at.apa.external.statistic.shared.StatsFramework
import at.apa.external.statistic.shared.StatsLogger
import at.apa.external.statistic.shared.StatsWorker

import com.google.firebase.FirebaseApp
import com.google.firebase.analytics.FirebaseAnalytics

/**
 * Implementation of the fireBase stats worker which manage and run the stats.
 *
 */
class FirebaseStatsWorker(private val context: Context) : StatsWorker(), StatsEventFilterFirebase {

    /**
     * This stays null until initFramework runs. Every use goes through ?., so events raised before
     * that are dropped without an error.
     */
    private var firebaseAnalytics: FirebaseAnalytics? = null

    /**
     * Its name prefixes every debug log line written by this worker.
     */
    override val statsFramework = StatsFramework.Firebase

    /**
     * Firebase specific string to signalize a not set value.
     */
    private val firebaseNotSet = "(not set)"

    /**
     * Firebase specific string length limit for string parameters.
     */
    private val firebaseStringLimit = 100

    /**
     * Firebase specific UserProperty string length limit parameter.
     */
    private val firebaseStringLimitUserProperty = 36

    /* PARAMETER NAME TEMPLATES */
    private val parameterIssueId = "issueId"
    /**
     * These strings are the parameter keys sent with every event. Changing one changes the key in
     * all future events, so reports built on the old name stop receiving those values.
     */
    private val parameterIssueDate = "issueDateStr"
    private val parameterIssueBezugsart = "bezugsart"
    private val parameterIssueContentType = "issueContentType"
    private val parameterIssueMutation = "issueMutation"
    private val parameterIssueMutationName = "issueMutationName"
    private val parameterSubIssueId = "subissueId"
    private val parameterSubIssueMutation = "subissueMutation"
    private val parameterSubIssueMutationName = "subissueMutationName"
    private val parameterStatsId = "statsId"
    private val parameterPageId = "pageId"
    private val parameterPageCid = "pageCID"
    private val parameterPageNr = "pageNr"
    private val parameterPageNrShort = "pageNrShort"
    private val parameterDoublePage = "isDoublePage"
    private val parameterAdPage = "pageIsAdPage"
    private val parameterSubIssuePagePosition = "pagePosition"
    private val parameterArticleId = "articleId"
    private val parameterArticleCid = "articleCID"
    private val parameterArticleTitle = "articleTitle"
    private val parameterArticleTitleOnly = "articleTitleOnly"
    private val parameterArticleCharCount = "articleCharacterCount"
    private val parameterArticleReadingRate = "articleReadingRate"
    private val parameterRessortTitle = "ressortTitle"
    private val parameterWidgetName = "widgetName"
    private val parameterLabel = "label"
    private val parameterUrl = "url"
    private val parameterPushMessage = "message"
    private val parameterImagePush = "imagePush"
    private val productId = "productId"
    private val productType = "productType"
    /**
     * Podcast, videocast, RSS and news ticker parameters share the same key strings ("feedTitle",
     * "feedUrl" and so on). In Firebase they land in the same parameters and are told apart only
     * by the event name.
     */
    private val parameterPodcastFeedTitle = "feedTitle"
    private val parameterPodcastFeedUrl = "feedUrl"
    private val parameterPodcastFeedItemId = "feedItemId"
    private val parameterPodcastFeedItemTitle = "feedItemTitle"
    private val parameterPodcastFeedItemUrl = "feedItemUrl"
    private val parameterPodcastFeedItemDuration = "feedItemDurationInSec"
    private val parameterVideocastFeedTitle = "feedTitle"
    private val parameterVideocastFeedUrl = "feedUrl"
    private val parameterRssFeedTitle = "feedTitle"
    private val parameterRssFeedUrl = "feedUrl"
    private val parameterRssFeedItemId = "feedItemId"
    private val parameterRssFeedItemTitle = "feedItemTitle"
    private val parameterRssFeedItemUrl = "feedItemUrl"
    private val parameterNewstickerFeedTitle = "feedTitle"
    private val parameterNewstickerFeedUrl = "feedUrl"
    private val parameterNewstickerFeedItemId = "feedItemId"
    private val parameterNewstickerFeedItemTitle = "feedItemTitle"
    private val parameterNewstickerFeedItemUrl = "feedItemUrl"

    /**
     * Checks a string for its length. If the length is over the firebase string limit, the string
     * is cropped to fit the string limit. If the string is null, the firebase specific string
     * representing a not set value is returned.
     *
     * @param param The string which should be checked. Can be null.
     * @return The checked string for further use.
     */
    private fun checkLengthLimitAndNull(param: String?): String {
        // Null becomes the literal "(not set)", so every key written through this helper carries a
        // string. An empty string is not treated as null and passes unchanged. A 130-character
        // title is cut to its first 100 characters, and one of exactly 100 is kept.
        return if (param == null) firebaseNotSet
        else if (param.length > firebaseStringLimit) param.substring(0, firebaseStringLimit)
        else param
    }

    /**
     * Additional screen event log.
     *
     * @param statsEventData The statsEventData which needs to be logged.
     */
    @Synchronized private fun logAdditionalFirebaseScreenEvent(statsEventData: StatsEventData) {
        // The event name is built from the enum constant name. For example, a statsEvent named
        // Bookmarks yields "OpenBookmarksScreen". Renaming a constant therefore renames both this
        // event and the screen_name value.
        val screenEventName = "Open" + statsEventData.statsEvent.name + "Screen"
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logAdditionalFirebaseScreenEvent: $screenEventName")
        firebaseAnalytics?.logEvent(screenEventName, null)
    }

    /**
     * Logs the submitted data with the submitted bundle to firebase.
     *
     * @param statsEventData The statsEventData which should be logged.
     * @param bundle The bundle including the new parameter data.
     */
    @Synchronized private fun logFirebaseEvent(statsEventData: StatsEventData, bundle: Bundle? = null) {
        // These helpers are @Synchronized on the worker instance, so logging calls from different
        // threads run one at a time.
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logFirebaseEvent: ${statsEventData.statsEvent.name} - Bundle: $bundle")
        // The enum constant name is used unchanged as the Firebase event name. A null bundle logs
        // the event without parameters.
        firebaseAnalytics?.logEvent(statsEventData.statsEvent.name, bundle)
    }

    /**
     * Log a new screen event to firebase.
     *
     * @param statsEventData The screen data which should be loged as an screen_view event.
     */
    @Synchronized private fun logFirebaseScreen(statsEventData: StatsEventData) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> logFirebaseScreen: ${statsEventData.statsEvent.name}")
        // Skips building the bundle when the worker has not been initialised.
        if(firebaseAnalytics != null) {
            val bundle = Bundle()
            // screen_view and screen_name are the names Firebase Analytics uses for its predefined
            // screen-view event and parameter, so this name appears in its screen reports.
            bundle.putString("screen_name", statsEventData.statsEvent.name)
            firebaseAnalytics?.logEvent("screen_view", bundle)
        }
    }

    /**
     * Sets custom parameters based on the following boolean values and the values of the data object
     * @param data The data object to read from.
     * @param issueParam True if data should be read from the data object.
     * @param pageParam True if data should be read from the data object.
     * @param articleParam True if data should be read from the data object.
     *
     * @return The bundle needed for firebase logging.
     */
    private fun setCustomParameters(data: StatsEventData, issueParam: Boolean, pageParam: Boolean, articleParam: Boolean): Bundle {
        // A fresh bundle is built for every event and each flag adds its whole group of keys.
        // Callers may put more keys afterwards, and a later put with the same name replaces the
        // earlier value.
        val parameterBundle = Bundle()
        if (issueParam) {
            parameterBundle.putString(parameterIssueId,checkLengthLimitAndNull(data.issueId))
            parameterBundle.putString(parameterIssueDate,checkLengthLimitAndNull(data.issueDate))
            parameterBundle.putString(parameterIssueBezugsart,checkLengthLimitAndNull(data.bezugsArt))
            parameterBundle.putString(parameterIssueContentType,checkLengthLimitAndNull(data.contentType))
            parameterBundle.putString(parameterIssueMutation,checkLengthLimitAndNull(data.mutationShortcut))
            parameterBundle.putString(parameterIssueMutationName,checkLengthLimitAndNull(data.mutation))
            parameterBundle.putString(parameterStatsId,checkLengthLimitAndNull(data.statsId))
        }
        if (pageParam) {
            parameterBundle.putString(parameterPageId,checkLengthLimitAndNull(data.pageId))
            parameterBundle.putString(parameterPageCid,checkLengthLimitAndNull(data.pageCID))
            parameterBundle.putString(parameterPageNr,checkLengthLimitAndNull(data.pageNr))
            parameterBundle.putString(parameterPageNrShort,checkLengthLimitAndNull(data.pageNrShort))
            // toString() always yields a non-null string, so the "(not set)" substitution never
            // applies to these two flags.
            parameterBundle.putString(parameterDoublePage,checkLengthLimitAndNull(data.doublePage.toString()))
            parameterBundle.putString(parameterAdPage,checkLengthLimitAndNull(data.adPage.toString()))
            parameterBundle.putString(parameterRessortTitle,checkLengthLimitAndNull(data.pageRessortTitle))
            // The sub-issue keys belong to the page group, so they are sent only when pageParam is
            // true.
            parameterBundle.putString(parameterSubIssueId,checkLengthLimitAndNull(data.subIssueId))
            parameterBundle.putString(parameterSubIssueMutation,checkLengthLimitAndNull(data.subIssueMutationShortcut))
            parameterBundle.putString(parameterSubIssueMutationName,checkLengthLimitAndNull(data.subIssueMutation))
        }
        if (articleParam) {
            parameterBundle.putString(parameterArticleId,checkLengthLimitAndNull(data.articleId))
            parameterBundle.putString(parameterArticleCid,checkLengthLimitAndNull(data.articleCID))
            parameterBundle.putString(parameterArticleTitle,checkLengthLimitAndNull(data.articleTitle))
            parameterBundle.putString(parameterArticleTitleOnly,checkLengthLimitAndNull(data.articleTitleOnly))

            // Unlike the string fields, a null count leaves the key out of the bundle instead of
            // writing "(not set)". The value is stored as an int, not a string.
            data.articleCharacterCount?.toInt()?.let {
                parameterBundle.putInt(parameterArticleCharCount,it)
            }

            // This writes the same key and value as the page group. When both groups are requested
            // it overwrites that entry with the identical string, and article-only calls such as
            // openArticle still receive the ressort title.
            parameterBundle.putString(parameterRessortTitle,checkLengthLimitAndNull(data.pageRessortTitle))
        }
        return parameterBundle
    }

    /**
     * ABO Code redeem.
     *
     * Event Data set:
     * voucherCode -> Parameter: label
     */
    override fun aboCodeRedeem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The voucher code is reported under the generic "label" key.
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.voucherCode))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Adds an article bookmark.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articleAddBookmark(statsEventData: StatsEventData) {
        // All three groups are sent, and the article title without its prefix fields is repeated
        // under "label".
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Deletes an article bookmark.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articleDeleteBookmark(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens an Addon Slideshow.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articleOpenAddonSlideshow(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens an Addon Video.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articleOpenAddonVideo(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens an Addon link.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, url, articleId, articleCID,
     * articleTitle, articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts,
     * pageNrShort
     */
    override fun articleOpenAddonWeblink(statsEventData: StatsEventData) {
        // All three groups are sent, and the opened URL goes under "label" and is cut to 100
        // characters.
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens an url from a article in external browser.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, url, articleId, articleCID,
     * articleTitle, articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts,
     * pageNrShort
     */
    override fun articleOpenLinkExternal(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens an link from a article in internal browser.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, url, articleId, articleCID,
     * articleTitle, articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts,
     * pageNrShort
     */
    override fun articleOpenLinkInternal(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens the android internal print document function from an article.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articlePrint(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends an article post in the created social network to follow the FB facebook share activity.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articleShareFB(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends an article using the aktivated mail app from the device.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun articleShareMail(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Fills the android internal share dialog from an article.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort,
     */
    override fun articleShareOther(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Sends an article post in the created social network to follow the FB twitter share activity.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort,
     */
    override fun articleShareTwitter(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.articleTitleOnly))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * User opens table of contents of article view
     *
     * Event data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId
     */
    override fun articleViewerOpenTableOfContents(statsEventData: StatsEventData) {
        // Only the issue group is sent. Page and article keys are absent.
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, true, false, false))
    }

    /**
     * Performs a login with an SSO Url.
     *
     * Event Data set:
     * url
     */
    override fun authenticationViewPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The SSO URL is reported under "label".
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Unload all internal classes and deactivate all event triggering.
     */
    override fun cleanup() {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> cleanup")
        // The instance is kept, so later log calls still reach Firebase but are not collected
        // until initFramework switches collection back on.
        firebaseAnalytics?.setAnalyticsCollectionEnabled(false)
    }

    /**
     * Clears all stored analytics parameter on the firebase stats framework.
     *
     * @param analyticsParams The analytics parameter which should be cleared.
     */
    override fun clearAnalyticsParams(analyticsParams: Map<String, String>) {
        for(analyticData in analyticsParams) {
            StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> clearAnalyticsParams: ${analyticData.key}: ${analyticData.value}")

            // Both the user property and the user ID are reset on each pass, so the ID is cleared
            // once per entry. With an empty map nothing is cleared at all, not even the user ID.
            firebaseAnalytics?.setUserProperty(analyticData.key, null)
            firebaseAnalytics?.setUserId(null)
        }
    }

    /**
     * Custom event from web view
     *
     * Event Data set:
     * url
     */
    override fun customEventFromWebView(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The web view URL is reported under "label".
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Perform a Url Action from the textView of the dashboard action widget.
     *
     * Event Data set:
     * url, widgetName
     */
    override fun dashboardActionWidgetPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens a issue in the details view by klicking on the cover- or issue_cover image in the issue widget.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, widgetName, issueContentType
     */
    override fun dashboardIssueWidgetOpenItem(statsEventData: StatsEventData) {
        // The issue keys are built by hand. They match the issue group of setCustomParameters
        // except that bezugsart is not sent.
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueDate, checkLengthLimitAndNull(statsEventData.issueDate))
        bundle.putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        bundle.putString(parameterIssueMutation, checkLengthLimitAndNull(statsEventData.mutationShortcut))
        bundle.putString(parameterIssueContentType, checkLengthLimitAndNull(statsEventData.contentType))
        bundle.putString(parameterStatsId, checkLengthLimitAndNull(statsEventData.statsId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens the issue overview by klicking on the text view in the issue widget.
     *
     * Event Data set:
     * widgetName
     */
    override fun dashboardIssueWidgetShowAll(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens the rssFeed. In android this is an url.
     *
     * Event Data set:
     * widgetName, rssFeedUrl, rssFeedTitle, rssFeedItemUrl, rssFeedItemTitle, rssFeedItemId
     */
    override fun dashboardRSSWidgetOpenItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterRssFeedUrl, checkLengthLimitAndNull(statsEventData.rssFeedUrl))
        bundle.putString(parameterRssFeedTitle, checkLengthLimitAndNull(statsEventData.rssFeedTitle))
        bundle.putString(parameterRssFeedItemUrl, checkLengthLimitAndNull(statsEventData.rssFeedItemUrl))
        bundle.putString(parameterRssFeedItemTitle, checkLengthLimitAndNull(statsEventData.rssFeedItemTitle))
        bundle.putString(parameterRssFeedItemId, checkLengthLimitAndNull(statsEventData.rssFeedItemId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Perform a Url Action from the textView of the dashboard rss widget.
     *
     * Event Data set:
     * url, widgetName
     */
    override fun dashboardRssWidgetPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens a issue in the details view by klicking on the teaser image in the TopArticleWidget.
     *
     * Event Data set:
     * issueId, issueDate, mutationShortcut, widgetName, articleId, articleCID, articleTitle
     */
    override fun dashboardTopArticleWidgetOpenItem(statsEventData: StatsEventData) {
        // This sends only a subset of the issue and article keys. Mutation name, statsId and the
        // remaining article keys are absent.
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueDate, checkLengthLimitAndNull(statsEventData.issueDate))
        bundle.putString(parameterIssueMutation, checkLengthLimitAndNull(statsEventData.mutationShortcut))
        bundle.putString(parameterArticleId, checkLengthLimitAndNull(statsEventData.articleId))
        bundle.putString(parameterArticleCid, checkLengthLimitAndNull(statsEventData.articleCID))
        bundle.putString(parameterArticleTitle, checkLengthLimitAndNull(statsEventData.articleTitle))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens a video in the video player by klicking on the thumbnail image in the VideocasteWidget.
     *
     * Event Data set:
     * widgetName, videocastFeedTitle, videocastFeedUrl
     */
    override fun dashboardVideocastWidgetOpenItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterVideocastFeedTitle, checkLengthLimitAndNull(statsEventData.videocastFeedTitle))
        bundle.putString(parameterVideocastFeedUrl, checkLengthLimitAndNull(statsEventData.videocastFeedUrl))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Perform a Url Action from the textView of the dashboard web widget.
     *
     * Event Data set:
     * url, widgetName
     */
    override fun dashboardWebWidgetPerformURLAction(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Open a link from the dashboard widget.
     *
     * Event Data set:
     * url, widgetName
     */
    override fun dashboardWidgetOpenLink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // This event puts the URL under the "url" key, while the widget URL actions put it under
        // "label".
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens a podcast from the PodcastWidget.
     *
     * Event Data set:
     * widgetName, podcastFeedUrl, podcastFeedTitle
     */
    override fun dashboardWidgetOpenPodcast(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterWidgetName, checkLengthLimitAndNull(statsEventData.widgetName))
        bundle.putString(parameterPodcastFeedUrl, checkLengthLimitAndNull(statsEventData.podcastFeedUrl))
        bundle.putString(parameterPodcastFeedTitle, checkLengthLimitAndNull(statsEventData.podcastFeedTitle))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * User clicked on a deeplink that opens the app.
     *
     * Event Data set:
     */
    override fun deeplinkUserClicked(statsEventData: StatsEventData) {
        // No bundle is passed, so only the event name is recorded.
        logFirebaseEvent(statsEventData)
    }

    /**
     * User clicked on a deeplink that opens the app and goes to a specific issue.
     *
     * Event Data set:
     * issueId, articleId, pageId
     */
    override fun deeplinkUserClickedOnIssueDeeplink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterArticleId, checkLengthLimitAndNull(statsEventData.articleId))
        bundle.putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * User clicked on a deeplink that goes to a news overview.
     *
     * Event Data set:
     */
    override fun deeplinkUserClickedOnNewsDeeplink(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * User clicked on a deeplink that opens a label overview (='Bookshelf').
     *
     * Event Data set:
     * shelfKey -> Parameter: label
     */
    override fun deeplinkUserClickedOnOpenShelfDeeplink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The shelf key is reported under "label".
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.shelfKey))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * User clicked on a deeplink that opens the voucher view.
     *
     * Event Data set:
     * vocher -> Parameter: label
     */
    override fun deeplinkUserClickedOnVoucherDeeplink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.voucherCode))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens the page navigation in the e-paper viewer.
     *
     * Event data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId
     */
    override fun ePaperViewerOpenPageNavigation(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, true, false, false))
    }

    /**
     * A new date has been selected within the date picker view.
     *
     * Event data set:
     * - Custom Parameter
     */
    override fun gridShelfChooseDate(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Opens the date picker view.
     *
     * Event data set:
     * - Custom Parameter
     */
    override fun gridShelfOpenDatePicker(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Successful IAP.
     *
     * Event Data set:
     * productId, productType
     */
    override fun inAppPurchase(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(productId, checkLengthLimitAndNull(statsEventData.productId))
        bundle.putString(productType, checkLengthLimitAndNull(statsEventData.productType))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Initialize the stats framework and return the instance of the implemented statsWorker.
     *
     * @param userAllowed Define if the user is already allowed to use stats or not.
     * @return The instance of the implemented statsWorker which is responsible for the allowed framework.
     */
    override fun initFramework(userAllowed: Boolean): StatsWorker {
        // Collection is set from the user's consent flag every time this runs, so an allowed init
        // reverses a previous cleanup(). The field is assigned only after the flag is applied, so
        // no event goes through the new instance before collection has its final state.
        val firebase = FirebaseAnalytics.getInstance(context)
        firebase.setAnalyticsCollectionEnabled(userAllowed)
        firebaseAnalytics = firebase
        return this
    }

    /**
     * Download of a new issue has begun in the background.
     *
     * Event Data set:
     * issueId, mutation
     */
    override fun issueBackgroundDownloadBegins(statsEventData: StatsEventData) {
        // Only the issue ID and mutation name are sent. The matching end event sends the full
        // issue group.
        val bundle = Bundle()
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Download of a an issue has ended in the background.
     *
     * Event Data set:
     * issueId, issueDate, mutationShortcut, statsId
     */
    override fun issueBackgroundDownloadEnds(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, true, false, false))
    }

    /**
     * Download of a new issue has begun.
     *
     * Event Data set:
     * issueId, mutation
     */
    override fun issueDownloadBegins(statsEventData: StatsEventData) {
        // Only the issue ID and mutation name are sent. issueDownloadEnds sends the full issue
        // group.
        val bundle = Bundle()
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        bundle.putString(parameterIssueMutationName, checkLengthLimitAndNull(statsEventData.mutation))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Download of a an issue has ended.
     *
     * Event Data set:
     * issueId, issueDate, mutationShortcut, statsId
     */
    override fun issueDownloadEnds(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, true, false, false))
    }

    /**
     * We tried to download an issue but we were not authorized.
     *
     * Event Data set:
     */
    override fun issueNotAuthorized(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Opens an issue.
     *
     * Event Data set:
     * issueId, issueDate, mutationShortcut, statsId
     */
    override fun issueOpen(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, true, false, false))
    }

    /**
     * A different issue has been selected by the user.
     *
     * Event Data set:
     */
    override fun issueSelectedByUser(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Opens a link from a newsticker ad widget.
     *
     * Event Data set:
     * urlTitle, url
     */
    override fun newsTickerAdOpenLink(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // urlTitle is reported under the shared "feedTitle" key.
        bundle.putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(statsEventData.urlTitle))
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens the abo code screen.
     *
     * Event Data set:
     */
    override fun openAboCodeScreen(statsEventData: StatsEventData) {
        // Every screen open sends two events: the standard screen_view first, then the custom
        // "Open<name>Screen" event without parameters.
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the accessibility overview.
     *
     * Event Data set:
     */
    override fun openAccessibilityRessortOverview(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the accessibility view of the shelf.
     *
     * Event Data set:
     */
    override fun openAccessibilityShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * An article has been opened, triggers this event.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle,
     * articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort, callingSource
     */
    override fun openArticle(statsEventData: StatsEventData) {
        // The page group is off, yet pageRessortTitle still arrives through the article group.
        // callingSource is reported under "label".
        val bundle = setCustomParameters(statsEventData, true, false, true)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.callingSource))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Opens the article tiles screen.
     *
     * Event data set:
     */
    override fun openArticleTiles(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the article view.
     *
     * Event data set:
     */
    override fun openArticleViewer(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the podcast player.
     *
     * Event data set:
     */
    override fun openAudioPlayerPodcast(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the text to speech player.
     *
     * Event data set:
     */
    override fun openAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the authentication view.
     *
     * Event data set:
     */
    override fun openAuthenticationView(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the bookmarks.
     *
     * Event data set:
     */
    override fun openBookmarks(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open the dashboard.
     *
     * Event Data set:
     */
    override fun openDashBoard(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open the epaper viewer of an issue.
     *
     * Event data set:
     */
    override fun openEPaperViewer(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open the grid shelf overview.
     *
     * Event Data set:
     */
    override fun openGridShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open the WebView, with the URL from the dashboard widget.
     *
     * Event Data set:
     */
    override fun openLiveContent(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the multi shelf.
     *
     * Event Data set:
     */
    override fun openMultiShelf(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open the bought issue overview.
     *
     * Event Data set:
     */
    override fun openMyIssues(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * The user opens the news ticker.
     *
     * Event Data set:
     */
    override fun openNewsTicker(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open preferences.
     *
     * Event Data site:
     */
    override fun openPreferences(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the region selection dialog.
     *
     * Event Data set:
     */
    override fun openRegionSelect(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the search.
     *
     * Event Data set:
     */
    override fun openSearch(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Opens the search inside an issue.
     *
     * Event Data set:
     */
    override fun openSearchInIssue(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * Open the start screen.
     *
     * Event Data site:
     */
    override fun openStartScreen(statsEventData: StatsEventData) {
        logFirebaseScreen(statsEventData)
        logAdditionalFirebaseScreenEvent(statsEventData)
    }

    /**
     * The user opens a sub issue dialog.
     *
     * Event data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId
     */
    override fun openSubIssueDialog(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData, setCustomParameters(statsEventData, true, false, false))
    }

    /**
     * Opens a website.
     *
     * Event Data set:
     * url
     */
    override fun openWebsite(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The website URL is reported under "label".
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Shows a page with a deep ad.
     *
     * Event data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId,
     * url, pageId
     */
    override fun pageOpenAd(statsEventData: StatsEventData) {
        // The page group is off, so only pageId is added from it here, next to the URL under the
        // "url" key.
        val bundle = setCustomParameters(statsEventData, true, false, false)
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        bundle.putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * An addon weblink on the current page has been opend.
     *
     * Event data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId,
     * url
     */
    override fun pageOpenAddonWeblink(statsEventData: StatsEventData) {
        // The issue and page groups are sent without article data, and the URL is reported under
        // "label".
        val bundle = setCustomParameters(statsEventData, true, true, false)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Start sending a feedback.
     *
     * Event Data set:
     */
    override fun preferencesSendFeedback(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * A page has been loaded but the type is ad_page.
     *
     * Event data set:
     * issueId, issueDate, mutationShortcut, pageId
     */
    override fun presentAdPage(statsEventData: StatsEventData) {
        // As in pageOpenAd, only pageId is taken from the page data. The other page keys are not
        // sent.
        val bundle = setCustomParameters(statsEventData, true, false, false)
        bundle.putString(parameterPageId, checkLengthLimitAndNull(statsEventData.pageId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Show a news ticker channel.
     *
     * Event Data set:
     * newsTickerFeedTitle, newsTickerFeedUrl
     */
    override fun presentNewsTickerChannel(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // Only the channel keys are sent. The item keys are added by presentNewsTickerItem.
        bundle.putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(statsEventData.newsTickerFeedTitle))
        bundle.putString(parameterNewstickerFeedUrl, checkLengthLimitAndNull(statsEventData.newsTickerFeedUrl))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Show a news ticker item.
     *
     * Event Data set:
     * newsTickerFeedTitle, newsTickerFeedUrl, newsTickerFeedItemTitle, newsTickerFeedItemUrl, newsTickerFeedItemId
     */
    override fun presentNewsTickerItem(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterNewstickerFeedTitle, checkLengthLimitAndNull(statsEventData.newsTickerFeedTitle))
        bundle.putString(parameterNewstickerFeedUrl, checkLengthLimitAndNull(statsEventData.newsTickerFeedUrl))
        bundle.putString(parameterNewstickerFeedItemTitle, checkLengthLimitAndNull(statsEventData.newsTickerFeedItemTitle))
        bundle.putString(parameterNewstickerFeedItemUrl, checkLengthLimitAndNull(statsEventData.newsTickerFeedItemUrl))
        bundle.putString(parameterNewstickerFeedItemId, checkLengthLimitAndNull(statsEventData.newsTickerFeedItemId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Receive a push from the server in the background and don't show anything to the user.
     *
     * Event Data set:
     * pushMessage, issueId
     */
    override fun pushReceivedBGDownload(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // There is no image-push flag here, only the message and the issue ID.
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Triggered from an image push.
     *
     * Event Data set:
     * pushMessage, isImagePush, issueId
     */
    override fun pushUserClickedFGDownload(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        // pushIsImagePush is handled as a string, so it gets the same null substitution and
        // 100-character cut as the other fields.
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        bundle.putString(parameterIssueId, checkLengthLimitAndNull(statsEventData.issueId))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * A user clicked on notification from with a content type of live content.
     *
     * Event Data set:
     * pushMessage, isImagePush
     */
    override fun pushUserClickedOnLiveContentNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * A user clicked on notification from with a content type of message.
     *
     * Event Data set:
     * pushMessage, isImagePush
     */
    override fun pushUserClickedOnMessageNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * A user clicked on notification from with a content type of news.
     *
     * Event Data set:
     * pushMessage, isImagePush
     */
    override fun pushUserClickedOnNewsNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * A user clicked on notification from with a content type of web link.
     *
     * Event Data set:
     * pushMessage, isImagePush, url
     */
    override fun pushUserClickedOnWebLinkNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        // The URL goes under "url" here, whereas in-app link events use "label".
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Determines the receival of a new push.
     *
     * Event Data set:
     * pushMessage, isImagePush, url
     */
    override fun receivedPushNotification(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterPushMessage, checkLengthLimitAndNull(statsEventData.pushMessage))
        bundle.putString(parameterImagePush, checkLengthLimitAndNull(statsEventData.pushIsImagePush))
        bundle.putString(parameterUrl, checkLengthLimitAndNull(statsEventData.url))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * A new region has been selected by the user.
     *
     * Event Data set:
     * regionShortCut
     */
    override fun regionChange(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The region shortcut is reported under "label".
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.regionShortCut))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Performs a search in the online archive.
     *
     * Event Data set:
     * searchTerm
     */
    override fun searchPerformSearchArchive(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The search term is cut to 100 characters like any other string parameter.
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Performs a search in the current issue.
     *
     * Event Data set:
     * issueId, issueDate, mutationShortcut, searchTerm
     */
    override fun searchPerformSearchIssue(statsEventData: StatsEventData) {
        // This sends the issue group plus the search term under "label". Archive and local
        // searches send the term alone.
        val bundle = setCustomParameters(statsEventData, true, false, false)
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Performs a search in with the search string in different area's.
     *
     * Event Data set:
     * searchTerm
     */
    override fun searchPerformSearchLocal(statsEventData: StatsEventData) {
        val bundle = Bundle()
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.searchTerm))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Set the generic statsWorker analytics params implementation to the firebase user parameter.
     *
     * @param analyticsParams The analytics parameter which should be set.
     */
    override fun setAnalyticsParams(analyticsParams: Map<String, String>) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setAnalyticsParams $analyticsParams")
        // Keys are applied in map iteration order. An empty map changes nothing.
        for (analyticData in analyticsParams) {
            // This is an exact, case-sensitive key match. This one key sets the Firebase user ID
            // instead of a user property, and its value is passed on without the 36-character cut
            // that setUserProperty applies.
            if (analyticData.key == "firebase_userid"){
                firebaseAnalytics?.setUserId(analyticData.value)
            }else{
                // Every other key goes through setUserProperty, so it gets the FirebaseApp check
                // and the 36-character cut.
                setUserProperty(analyticData.key, analyticData.value)
            }
        }
    }

    /**
     * Sets a new firebase user property.
     *
     * @param userPropertyKey The key of the user property.
     * @param userPropertyValue The value of the user property.
     */
    override fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
        StatsLogger.dPrivate("Stats -> ${statsFramework.name} -> setUserProperty: $userPropertyKey: $userPropertyValue")
        // The property is written only when at least one FirebaseApp exists for this context.
        // Otherwise the call returns without setting anything and without an error.
        val firebaseApp = FirebaseApp.getApps(context)
        if (firebaseApp.isNotEmpty()){
            // A value longer than 36 characters keeps only its first 36. For example, a
            // 50-character value is sent as characters 0 to 35, and one of exactly 36 passes
            // whole.
            if(userPropertyValue.length > firebaseStringLimitUserProperty) {
                val tempString = userPropertyValue.substring(0,firebaseStringLimitUserProperty)
                firebaseAnalytics?.setUserProperty(userPropertyKey, tempString)
            } else{
                firebaseAnalytics?.setUserProperty(userPropertyKey, userPropertyValue)
            }
        }
    }

    /**
     * Changes the user preferred reader app.
     *
     * Event Data set:
     * preferredReader
     */
    override fun settingChangedPreferredReader(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // The preferred reader value is reported under "label".
        bundle.putString(parameterLabel, checkLengthLimitAndNull(statsEventData.preferredReader))
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Consuming time on AudioCast Player.
     *
     * Event Data set:
     * podcastFeedTitle, podcastFeedUrl, podcastFeedItemTitle, podcastFeedItemUrl, podcastFeedItemId, podcastFeedItemDurationInSec
     */
    override fun timedAudioPlayerPodcast(statsEventData: StatsEventData) {
        val bundle = Bundle()
        // "value" is the standard Firebase Analytics value parameter. The duration is stored as a
        // double whatever its source number type.
        statsEventData.duration?.let{
            bundle.putDouble("value", it.toDouble())
        }
        // Each podcast field is added only when it is non-null, so here checkLengthLimitAndNull
        // can only truncate. A missing field becomes an absent key rather than "(not set)".
        statsEventData.podcastFeedTitle?.let{
            bundle.putString(parameterPodcastFeedTitle,checkLengthLimitAndNull(it))
        }
        statsEventData.podcastFeedUrl?.let{
            bundle.putString(parameterPodcastFeedUrl,checkLengthLimitAndNull(it))
        }
        statsEventData.podcastFeedItemTitle?.let{
            bundle.putString(parameterPodcastFeedItemTitle,checkLengthLimitAndNull(it))
        }
        statsEventData.podcastFeedItemUrl?.let{
            bundle.putString(parameterPodcastFeedItemUrl,checkLengthLimitAndNull(it))
        }
        statsEventData.podcastFeedItemId?.let{
            bundle.putString(parameterPodcastFeedItemId,checkLengthLimitAndNull(it))
        }
        statsEventData.podcastFeedItemDurationInSec?.let{
            // The item duration is stored as an int under "feedItemDurationInSec", unlike the
            // double "value" above.
            bundle.putInt(parameterPodcastFeedItemDuration,it.toInt())
        }
        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Consuming time on Text-to-Speech player.
     *
     * Event Data set:
     * issueId, issueDate, mutation, mutationShortcut, statsId, articleId, articleCID, articleTitle, articleTitleOnly, pageRessortTitle, articleCharacterCount, articleWordCounts, pageNrShort
     */
    override fun timedAudioPlayerTTSArticle(statsEventData: StatsEventData) {
        // This uses the same bundle layout as timedPresentArticle and timedPresentArticleInPDF:
        // all three groups plus duration, reading rate and page position.
        val bundle = setCustomParameters(statsEventData, true, true, true)

        statsEventData.duration?.let{
            bundle.putDouble("value", it.toDouble())
        }

        // The reading rate is stored as a double and is left out entirely when null.
        statsEventData.articleReadingRate?.let{
            bundle.putDouble(parameterArticleReadingRate, it.toDouble())
        }

        statsEventData.subIssuePagePosition?.let{
            // The position is written as it is: unlike the other string parameters it is not cut
            // to 100 characters, and it is left out when null.
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Consuming time on Article view.
     */
    override fun timedPresentArticle(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)

        statsEventData.duration?.let{
            bundle.putDouble("value", it.toDouble())
        }

        statsEventData.articleReadingRate?.let{
            bundle.putDouble(parameterArticleReadingRate, it.toDouble())
        }

        statsEventData.subIssuePagePosition?.let{
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Consuming time on Article in PDF view inside an issue.
     */
    override fun timedPresentArticleInPDF(statsEventData: StatsEventData) {
        val bundle = setCustomParameters(statsEventData, true, true, true)

        statsEventData.duration?.let{
            bundle.putDouble("value", it.toDouble())
        }

        statsEventData.articleReadingRate?.let{
            bundle.putDouble(parameterArticleReadingRate, it.toDouble())
        }

        statsEventData.subIssuePagePosition?.let{
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Consuming time on PDF Page view in PDF view inside an issue.
     */
    override fun timedPresentPDFPage(statsEventData: StatsEventData) {
        // There is no article group here. A PDF page view carries only the issue and page keys,
        // plus the position and duration.
        val bundle = setCustomParameters(statsEventData, true, true, false)

        statsEventData.subIssuePagePosition?.let{
            bundle.putString(parameterSubIssuePagePosition, it)
        }

        statsEventData.duration?.let{
            bundle.putDouble("value", it.toDouble())
        }

        logFirebaseEvent(statsEventData, bundle)
    }

    /**
     * Login has been performed.
     *
     * Event Data set:
     */
    override fun userLogin(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }

    /**
     * Logout has been performed.
     *
     * Event Data set:
     */
    override fun userLogout(statsEventData: StatsEventData) {
        logFirebaseEvent(statsEventData)
    }
}
