/*
 * Routes statistics events from the host app to whichever analytics framework a subclass wraps.
 * Callers hand a StatsEventData to logEvent, which first checks its statsEvent against
 * eventFilterList and then calls the single StatsEventMethods handler that matches that event,
 * passing the same data object through unchanged. Subclasses must supply initFramework and
 * statsFramework. The lifecycle, user-property and analytics-parameter hooks are empty defaults
 * that they may override. The shown code enforces no call order: logEvent does not check whether
 * initFramework has run, and it does not consult statsFramework.
 */
package at.apa.external.statistic.shared

//Interface between consumer of statistics data application and the actual statistics-framework. This class must be implemented by developer who uses this library as dependency.
//In this way it is possible to pass the data to the relating statistics-framework.
abstract class StatsWorker : StatsEventMethods, StatsEventFilter {

    /**
     * Single entry point for events. The filter check comes first, so an event missing from
     * eventFilterList is dropped silently with no handler call and no error. For example, if the
     * list holds only OpenArticle, an event whose statsEvent is IssueOpen returns at once, while
     * an OpenArticle event reaches openArticle. Because contains is used, listing an event twice
     * changes nothing.
     */
    fun logEvent(statsEventData: StatsEventData) {
        if (eventFilterList.contains(statsEventData.statsEvent)) {
            // Each branch calls exactly one handler with the original statsEventData, so any
            // filtering or transformation of the payload happens inside the handler. A new
            // StatsEvent value reaches a handler only if a branch for it is added here and a
            // matching method exists to call.
            when (statsEventData.statsEvent) {
                // The remote-logging switches go through the same filter as ordinary events, so
                // ActivateRemoteLogging and DeactivateRemoteLogging have no effect unless both are
                // listed in eventFilterList.
                StatsEvent.ActivateRemoteLogging -> activateRemoteLogging(statsEventData)

                StatsEvent.AboCodeScreen -> openAboCodeScreen(statsEventData)

                StatsEvent.AboCodeRedeem -> aboCodeRedeem(statsEventData)

                StatsEvent.ArticleAddBookmark -> articleAddBookmark(statsEventData)

                StatsEvent.ArticleDeleteBookmark -> articleDeleteBookmark(statsEventData)

                StatsEvent.ArticleOpenAddonSlideshow -> articleOpenAddonSlideshow(statsEventData)

                StatsEvent.ArticleOpenAddonVideo -> articleOpenAddonVideo(statsEventData)

                StatsEvent.ArticleOpenAddonWeblink -> articleOpenAddonWeblink(statsEventData)

                StatsEvent.ArticleOpenLinkExternal -> articleOpenLinkExternal(statsEventData)

                StatsEvent.ArticleOpenLinkInternal -> articleOpenLinkInternal(statsEventData)

                StatsEvent.ArticlePrint -> articlePrint(statsEventData)

                StatsEvent.ArticleShareFB -> articleShareFB(statsEventData)

                StatsEvent.ArticleShareMail -> articleShareMail(statsEventData)

                StatsEvent.ArticleShareOther -> articleShareOther(statsEventData)

                StatsEvent.ArticleShareTwitter -> articleShareTwitter(statsEventData)

                // Event names and handler names do not always match letter for letter. Here
                // AuthentificationViewPerformURLAction calls authenticationViewPerformURLAction,
                // so a search by event name will not find the handler.
                StatsEvent.AuthentificationViewPerformURLAction -> authenticationViewPerformURLAction(
                    statsEventData
                )

                StatsEvent.ArticleViewerOpenTableOfContents -> articleViewerOpenTableOfContents(
                    statsEventData
                )
                StatsEvent.ChangeNetworkStatus -> changeNetworkStatus(statsEventData)

                StatsEvent.CustomEventFromWebView -> customEventFromWebView(statsEventData)

                StatsEvent.DashboardActionWidgetPerformURLAction -> dashboardActionWidgetPerformURLAction(
                    statsEventData
                )

                StatsEvent.DashboardIssueWidgetOpenItem -> dashboardIssueWidgetOpenItem(statsEventData)

                StatsEvent.DashboardIssueWidgetShowAll -> dashboardIssueWidgetShowAll(statsEventData)

                StatsEvent.DashboardRSSWidgetOpenItem -> dashboardRSSWidgetOpenItem(statsEventData)

                StatsEvent.DashboardRssWidgetPerformURLAction -> dashboardRssWidgetPerformURLAction(
                    statsEventData)

                StatsEvent.DashboardWebWidgetPerformURLAction -> dashboardWebWidgetPerformURLAction(
                    statsEventData
                )

                StatsEvent.DashboardWidgetOpenLink -> dashboardWidgetOpenLink(statsEventData)

                StatsEvent.DashboardTopArticleWidgetOpenItem -> dashboardTopArticleWidgetOpenItem(statsEventData)

                StatsEvent.DashboardWidgetOpenPodcast -> dashboardWidgetOpenPodcast(statsEventData)

                StatsEvent.DashboardVideocastWidgetOpenItem -> dashboardVideocastWidgetOpenItem(statsEventData)

                StatsEvent.DeeplinkUserClicked -> deeplinkUserClicked(statsEventData)

                StatsEvent.DeeplinkUserClickedOnIssueDeeplink -> deeplinkUserClickedOnIssueDeeplink(
                    statsEventData
                )

                StatsEvent.DeeplinkUserClickedOnNewsDeeplink -> deeplinkUserClickedOnNewsDeeplink(
                    statsEventData
                )

                StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink -> deeplinkUserClickedOnOpenShelfDeeplink(
                    statsEventData
                )

                StatsEvent.DeeplinkUserClickedOnVoucherDeeplink -> deeplinkUserClickedOnVoucherDeeplink(
                    statsEventData
                )

                StatsEvent.DeactivateRemoteLogging -> deactivateRemoteLogging(statsEventData)

                StatsEvent.EPaperViewerOpenPageNavigation -> ePaperViewerOpenPageNavigation(
                    statsEventData
                )

                // Several screen events call an open-prefixed handler rather than one with the
                // same name. Gridshelf calls openGridShelf, and RegionSelect, Search and
                // Preferences follow the same pattern further down.
                StatsEvent.Gridshelf -> openGridShelf(statsEventData)

                StatsEvent.GridShelfChooseDate -> gridShelfChooseDate(statsEventData)

                StatsEvent.GridShelfOpenDatePicker -> gridShelfOpenDatePicker(statsEventData)

                StatsEvent.InAppPurchase -> inAppPurchase(statsEventData)

                StatsEvent.IssueDownloadBegins -> issueDownloadBegins(statsEventData)

                StatsEvent.IssueDownloadEnds -> issueDownloadEnds(statsEventData)

                StatsEvent.IssueBackgroundDownloadBegins -> issueBackgroundDownloadBegins(statsEventData)

                StatsEvent.IssueBackgroundDownloadEnds -> issueBackgroundDownloadEnds(statsEventData)

                StatsEvent.IssueNotAuthorized -> issueNotAuthorized(statsEventData)

                StatsEvent.IssueOpen -> issueOpen(statsEventData)

                StatsEvent.IssueSelectedByUser -> issueSelectedByUser(statsEventData)

                // LiveContent, MyIssues and NewsTicker are likewise routed to open-prefixed
                // handlers. NewsTickerAdOpenLink, in contrast, keeps its own name as the handler
                // name.
                StatsEvent.LiveContent -> openLiveContent(statsEventData)

                StatsEvent.MyIssues -> openMyIssues(statsEventData)

                StatsEvent.NewsTicker -> openNewsTicker(statsEventData)

                StatsEvent.NewsTickerAdOpenLink -> newsTickerAdOpenLink(statsEventData)

                StatsEvent.OpenArticle -> openArticle(statsEventData)

                StatsEvent.OpenSubissueDialog -> openSubIssueDialog(statsEventData)

                StatsEvent.OpenWebsite -> openWebsite(statsEventData)

                StatsEvent.PageOpenAddonWeblink -> pageOpenAddonWeblink(statsEventData)

                StatsEvent.PageOpenAd -> pageOpenAd(statsEventData)

                StatsEvent.Preferences -> openPreferences(statsEventData)

                StatsEvent.PreferencesSendFeedback -> preferencesSendFeedback(statsEventData)

                // PresentArticle and PresentPDFPage have separate Timed counterparts near the end
                // of this when, and each of those calls its own handler. A subclass therefore has
                // to implement both the plain and the timed variant if it wants both reported.
                StatsEvent.PresentArticle -> presentArticle(statsEventData)

                StatsEvent.PresentAdPage -> presentAdPage(statsEventData)

                StatsEvent.PresentPDFPage -> presentPDFPage(statsEventData)

                StatsEvent.PresentNewsTickerChannel -> presentNewsTickerChannel(statsEventData)

                StatsEvent.PresentNewsTickerItem -> presentNewsTickerItem(statsEventData)

                StatsEvent.PushReceivedBGDownload -> pushReceivedBGDownload(statsEventData)

                StatsEvent.PushUserClickedFGDownload -> pushUserClickedFGDownload(statsEventData)

                StatsEvent.PushUserClickedOnLivecontentNotification -> pushUserClickedOnLiveContentNotification(
                    statsEventData
                )

                StatsEvent.PushUserClickedOnMessageNotification -> pushUserClickedOnMessageNotification(
                    statsEventData
                )

                StatsEvent.PushUserClickedOnNewsNotification -> pushUserClickedOnNewsNotification(
                    statsEventData
                )

                StatsEvent.PushUserClickedOnWebLinkNotification -> pushUserClickedOnWebLinkNotification(
                    statsEventData
                )

                StatsEvent.ReceivedPushNotification -> receivedPushNotification(statsEventData)

                StatsEvent.RegionChange -> regionChange(statsEventData)

                StatsEvent.RegionSelect -> openRegionSelect(statsEventData)

                StatsEvent.Search -> openSearch(statsEventData)

                StatsEvent.SearchInIssue -> openSearchInIssue(statsEventData)

                StatsEvent.SearchPerformSearchArchive -> searchPerformSearchArchive(statsEventData)

                StatsEvent.SearchPerformSearchIssue -> searchPerformSearchIssue(statsEventData)

                StatsEvent.SearchPerformSearchLocal -> searchPerformSearchLocal(statsEventData)

                StatsEvent.SettingChangedPreferredReader -> settingChangedPreferredReader(
                    statsEventData
                )

                StatsEvent.UserLogin -> userLogin(statsEventData)

                StatsEvent.UserLogout -> userLogout(statsEventData)

                // From AuthenticationView down to ArticleTiles, every event is a screen event and
                // calls an open-prefixed handler, except that AudioPlayerTTS calls
                // openAudioPlayerTTSArticle.
                StatsEvent.AuthenticationView -> openAuthenticationView(statsEventData)

                StatsEvent.DashBoard -> openDashBoard(statsEventData)

                StatsEvent.EPaperViewer -> openEPaperViewer(statsEventData)

                StatsEvent.Multishelf -> openMultiShelf(statsEventData)

                StatsEvent.StartScreen -> openStartScreen(statsEventData)

                StatsEvent.ArticleViewer -> openArticleViewer(statsEventData)

                StatsEvent.AudioPlayerPodcast -> openAudioPlayerPodcast(statsEventData)

                StatsEvent.AudioPlayerTTS -> openAudioPlayerTTSArticle(statsEventData)

                StatsEvent.Bookmarks -> openBookmarks(statsEventData)

                StatsEvent.AccessibilityShelf -> openAccessibilityShelf(statsEventData)

                StatsEvent.AccessibilityRessortOverview -> openAccessibilityRessortOverview(statsEventData)

                StatsEvent.ArticleTiles -> openArticleTiles(statsEventData)

                // Timed events each call a handler distinct from the plain present or audio-player
                // handlers, so the two kinds of event never share one code path here.
                StatsEvent.TimedPresentArticle -> timedPresentArticle(statsEventData)

                StatsEvent.TimedPresentArticleInPDF -> timedPresentArticleInPDF(statsEventData)

                StatsEvent.TimedPresentPDFPage -> timedPresentPDFPage(statsEventData)

                StatsEvent.TimedAudioPlayerTTSArticle -> timedAudioPlayerTTSArticle(statsEventData)

                StatsEvent.TimedAudioPlayerPodcast -> timedAudioPlayerPodcast(statsEventData)
            }
        }
    }


    /**
     * Empty by default, so clearing analytics parameters does nothing unless a subclass overrides
     * it. It is the counterpart of setAnalyticsParams below, and both take a String-to-String map.
     */
    open fun clearAnalyticsParams(analyticsParams: Map<String, String>) {
    }


    // if available in framework - can be overridden by user

    open fun setUserProperty(userPropertyKey: String, userPropertyValue: String) {
    }

    /**
     * Subclasses must implement this. It returns a StatsWorker, which allows a caller to write
     * worker.initFramework(debug) and keep the result. The debug flag is passed straight to the
     * subclass, and this class does not read it anywhere.
     */
    abstract fun initFramework(debug: Boolean): StatsWorker

    /**
     * Empty hook for the app moving to the background. Nothing in this class calls it, so the host
     * app must invoke it for an override to run.
     */
    open fun onAppBackground() {
    }

    /**
     * Empty hook for the app returning to the foreground. Like onAppBackground, it runs only when
     * the host app calls it.
     */
    open fun onAppForeground() {
    }
    /**
     * Empty by default. Any subclass that opens connections or buffers events would release them
     * in an override, and it is reached only through an explicit call.
     */
    open fun cleanup(){

    }

    /**
     * Empty by default, so analytics parameters are dropped unless a subclass overrides this
     * method to pass them to its framework.
     */
    open fun setAnalyticsParams(analyticsParams: Map<String, String>) {
    }

    /**
     * Subclasses must provide this value to identify their framework. logEvent never reads it, so
     * event routing works the same whatever value is supplied.
     */
    abstract val statsFramework: StatsFramework

}
