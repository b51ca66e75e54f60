/*
 * Enumerates the statistics events that the filter interfaces choose from. getEntries returns a
 * list cached once from values(), so callers iterate in declaration order, while the filter sets
 * follow the order of their own arrays.
 */
package at.apa.external.statistic.shared;

import kotlin.enums.EnumEntries;
import kotlin.enums.EnumEntriesKt;

public enum StatsEvent {

    /**
     * A blank line sets the first 21 constants, up to StartScreen, apart from the 76 that follow;
     * the shared filter list keeps that same split at its head.
     */
    AboCodeScreen,
    AccessibilityRessortOverview,
    AccessibilityShelf,
    ArticleTiles,
    ArticleViewer,
    AudioPlayerPodcast,
    AudioPlayerTTS,
    AuthenticationView,
    Bookmarks,
    DashBoard,
    EPaperViewer,
    Gridshelf,
    LiveContent,
    Multishelf,
    MyIssues,
    NewsTicker,
    Preferences,
    RegionSelect,
    Search,
    SearchInIssue,
    StartScreen,

    AboCodeRedeem,
    ArticleAddBookmark,
    ArticleDeleteBookmark,
    ArticleOpenAddonSlideshow,
    ArticleOpenAddonVideo,
    ArticleOpenAddonWeblink,
    ArticleOpenLinkExternal,
    ArticleOpenLinkInternal,
    ArticlePrint,
    ArticleShareFB,
    ArticleShareMail,
    ArticleShareOther,
    ArticleShareTwitter,
    ArticleViewerOpenTableOfContents,
    AuthentificationViewPerformURLAction,
    CustomEventFromWebView,
    DashboardActionWidgetPerformURLAction,
    DashboardIssueWidgetOpenItem,
    DashboardIssueWidgetShowAll,
    DashboardRSSWidgetOpenItem,
    DashboardRssWidgetPerformURLAction,
    DashboardTopArticleWidgetOpenItem,
    DashboardVideocastWidgetOpenItem,
    DashboardWebWidgetPerformURLAction,
    DashboardWidgetOpenLink,
    DashboardWidgetOpenPodcast,
    DeeplinkUserClicked,
    DeeplinkUserClickedOnIssueDeeplink,
    DeeplinkUserClickedOnNewsDeeplink,
    DeeplinkUserClickedOnOpenShelfDeeplink,
    DeeplinkUserClickedOnVoucherDeeplink,
    EPaperViewerOpenPageNavigation,
    GridShelfChooseDate,
    GridShelfOpenDatePicker,
    InAppPurchase,
    IssueNotAuthorized,
    IssueOpen,
    IssueSelectedByUser,
    NewsTickerAdOpenLink,
    OpenArticle,
    OpenSubissueDialog,
    OpenWebsite,
    PageOpenAddonWeblink,
    PageOpenAd,
    PreferencesSendFeedback,
    PresentArticle,
    PresentPDFPage,
    PresentAdPage,
    PresentNewsTickerChannel,
    PresentNewsTickerItem,
    PushReceivedBGDownload,
    PushUserClickedFGDownload,
    PushUserClickedOnLivecontentNotification,
    PushUserClickedOnNewsNotification,
    PushUserClickedOnMessageNotification,
    PushUserClickedOnWebLinkNotification,
    ReceivedPushNotification,
    RegionChange,
    SearchPerformSearchArchive,
    SearchPerformSearchIssue,
    SearchPerformSearchLocal,
    SettingChangedPreferredReader,
    UserLogin,
    UserLogout,
    /**
     * The shared filter array lists TimedPresentPDFPage before TimedPresentArticleInPDF, so
     * iterating that set gives a different order than iterating getEntries.
     */
    TimedPresentArticle,
    TimedPresentArticleInPDF,
    TimedPresentPDFPage,
    TimedAudioPlayerTTSArticle,
    TimedAudioPlayerPodcast,
    IssueDownloadBegins,
    IssueDownloadEnds,
    IssueBackgroundDownloadBegins,
    IssueBackgroundDownloadEnds,
    /**
     * ActivateRemoteLogging, DeactivateRemoteLogging and ChangeNetworkStatus are among the five
     * events the Firebase filter removes from the shared list.
     */
    ActivateRemoteLogging,
    DeactivateRemoteLogging,
    ChangeNetworkStatus;

    /**
     * Inserting or reordering constants shifts every later ordinal and the position of each entry
     * in this list.
     */
    private static final EnumEntries<StatsEvent> $ENTRIES = EnumEntriesKt.enumEntries(values());

    public static EnumEntries<StatsEvent> getEntries() {
        return $ENTRIES;
    }
}
