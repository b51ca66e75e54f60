/*
 * Defines the base event filter. The default getEventFilterList delegates to a static helper that
 * builds a read-only set containing every StatsEvent constant exactly once, 97 in all. The
 * Firebase filter starts from this helper's result and removes events, while the Oewa filter
 * replaces it with its own two-event set.
 */
package at.apa.external.statistic.shared;

import kotlin.collections.SetsKt;

import java.util.Set;

/**
 * Implementations that don't override getEventFilterList get the full event set, so by default no
 * event is excluded.
 */
public interface StatsEventFilter {
    default Set<StatsEvent> getEventFilterList() {
        return DefaultImpls.getEventFilterList(this);
    }

    final class DefaultImpls {
        /**
         * The parameter is never read; the result depends only on the array below, and a new set
         * is built on every call.
         */
        public static Set<StatsEvent> getEventFilterList(StatsEventFilter filter) {
            // Checked against StatsEvent, this array names each of its 97 constants once, though
            // not in declaration order: the dashboard widget, timed and remote logging entries are
            // shuffled. A constant added to the enum is left out here until it is listed.
            StatsEvent[] events = new StatsEvent[]{StatsEvent.AboCodeScreen, StatsEvent.AccessibilityRessortOverview, StatsEvent.AccessibilityShelf, StatsEvent.ArticleTiles, StatsEvent.ArticleViewer, StatsEvent.AudioPlayerPodcast, StatsEvent.AudioPlayerTTS, StatsEvent.AuthenticationView, StatsEvent.Bookmarks, StatsEvent.DashBoard, StatsEvent.EPaperViewer, StatsEvent.Gridshelf, StatsEvent.LiveContent, StatsEvent.Multishelf, StatsEvent.MyIssues, StatsEvent.NewsTicker, StatsEvent.Preferences, StatsEvent.RegionSelect, StatsEvent.Search, StatsEvent.SearchInIssue, StatsEvent.StartScreen, StatsEvent.AboCodeRedeem, StatsEvent.ArticleAddBookmark, StatsEvent.ArticleDeleteBookmark, StatsEvent.ArticleOpenAddonSlideshow, StatsEvent.ArticleOpenAddonVideo, StatsEvent.ArticleOpenAddonWeblink, StatsEvent.ArticleOpenLinkExternal, StatsEvent.ArticleOpenLinkInternal, StatsEvent.ArticlePrint, StatsEvent.ArticleShareFB, StatsEvent.ArticleShareMail, StatsEvent.ArticleShareOther, StatsEvent.ArticleShareTwitter, StatsEvent.ArticleViewerOpenTableOfContents, StatsEvent.AuthentificationViewPerformURLAction, StatsEvent.CustomEventFromWebView, StatsEvent.DashboardActionWidgetPerformURLAction, StatsEvent.DashboardIssueWidgetOpenItem, StatsEvent.DashboardIssueWidgetShowAll, StatsEvent.DashboardRSSWidgetOpenItem, StatsEvent.DashboardRssWidgetPerformURLAction, StatsEvent.DashboardWebWidgetPerformURLAction, StatsEvent.DashboardTopArticleWidgetOpenItem, StatsEvent.DashboardVideocastWidgetOpenItem, StatsEvent.DashboardWidgetOpenLink, StatsEvent.DashboardWidgetOpenPodcast, StatsEvent.DeeplinkUserClicked, StatsEvent.DeeplinkUserClickedOnIssueDeeplink, StatsEvent.DeeplinkUserClickedOnNewsDeeplink, StatsEvent.DeeplinkUserClickedOnOpenShelfDeeplink, StatsEvent.DeeplinkUserClickedOnVoucherDeeplink, StatsEvent.EPaperViewerOpenPageNavigation, StatsEvent.GridShelfChooseDate, StatsEvent.GridShelfOpenDatePicker, StatsEvent.InAppPurchase, StatsEvent.IssueNotAuthorized, StatsEvent.IssueOpen, StatsEvent.IssueSelectedByUser, StatsEvent.NewsTickerAdOpenLink, StatsEvent.OpenArticle, StatsEvent.OpenSubissueDialog, StatsEvent.OpenWebsite, StatsEvent.PageOpenAddonWeblink, StatsEvent.PageOpenAd, StatsEvent.PreferencesSendFeedback, StatsEvent.PresentArticle, StatsEvent.PresentPDFPage, StatsEvent.PresentAdPage, StatsEvent.PresentNewsTickerChannel, StatsEvent.PresentNewsTickerItem, StatsEvent.PushReceivedBGDownload, StatsEvent.PushUserClickedFGDownload, StatsEvent.PushUserClickedOnLivecontentNotification, StatsEvent.PushUserClickedOnNewsNotification, StatsEvent.PushUserClickedOnMessageNotification, StatsEvent.PushUserClickedOnWebLinkNotification, StatsEvent.ReceivedPushNotification, StatsEvent.RegionChange, StatsEvent.SearchPerformSearchArchive, StatsEvent.SearchPerformSearchIssue, StatsEvent.SearchPerformSearchLocal, StatsEvent.SettingChangedPreferredReader, StatsEvent.UserLogin, StatsEvent.UserLogout, StatsEvent.TimedPresentArticle, StatsEvent.TimedPresentPDFPage, StatsEvent.TimedPresentArticleInPDF, StatsEvent.TimedAudioPlayerTTSArticle, StatsEvent.TimedAudioPlayerPodcast, StatsEvent.IssueDownloadBegins, StatsEvent.IssueDownloadEnds, StatsEvent.IssueBackgroundDownloadBegins, StatsEvent.IssueBackgroundDownloadEnds, StatsEvent.ActivateRemoteLogging, StatsEvent.ChangeNetworkStatus, StatsEvent.DeactivateRemoteLogging};
            // Kotlin's setOf keeps the array's iteration order and folds any duplicate entry into
            // one, so the set size equals the number of distinct constants listed, here 97.
            return SetsKt.setOf(events);
        }
    }
}
