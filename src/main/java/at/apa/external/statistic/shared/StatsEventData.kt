/*
 * Carries one statistics event to the workers. The constructor fixes only which event it is; every
 * other field is a mutable property that starts empty and is set afterwards by whoever builds the
 * event. It is a plain class, not a data class, so two instances compare by identity and toString
 * shows no field values.
 */
package at.apa.external.statistic.shared

/**
 * One statistics event as StatsManager builds it and every StatsWorker reads it. Fields the event
 * doesn't carry stay null (or false for the two page flags).
 */
class StatsEventData(val statsEvent: StatsEvent) {
    // issue
    var issueId: String? = null
    /**
     * Dates are kept as strings, and nothing here checks their format.
     */
    var issueDate: String? = null
    var mutation: String? = null
    var mutationShortcut: String? = null
    var contentType: String? = null
    var bezugsArt: String? = null
    var statsId: String? = null
    var subIssueId: String? = null
    var subIssueDate: String? = null
    var subIssueMutation: String? = null
    var subIssueMutationShortcut: String? = null

    // page
    var pageId: String? = null
    /**
     * Page numbers are text, like most fields here, so workers get them exactly as they were set.
     */
    var pageNr: String? = null
    var pageNrShort: String? = null
    var pageCID: String? = null
    var pageRessortTitle: String? = null
    var subIssuePagePosition: String? = null
    /**
     * The two page flags can't be null, so false stands both for "not set" and for "not a double
     * page" or "not an ad page".
     */
    var doublePage: Boolean = false
    var adPage: Boolean = false

    // article
    var articleId: String? = null
    var articleCID: String? = null
    var articleTitle: String? = null
    var articleTitleOnly: String? = null
    var articleRessortTitle: String? = null
    /**
     * Character count and reading rate are typed numbers, unlike almost every other field in the
     * class.
     */
    var articleCharacterCount: Int? = null
    var articleReadingRate: Double? = null
    var callingSource: String? = null
    var addonId: String? = null

    // timed events: seconds
    var duration: Double? = null

    // widgets, feeds, links
    var widgetName: String? = null
    var url: String? = null
    var urlTitle: String? = null
    var rssFeedTitle: String? = null
    var rssFeedUrl: String? = null
    var rssFeedItemTitle: String? = null
    var rssFeedItemUrl: String? = null
    var rssFeedItemId: String? = null
    var newsTickerFeedTitle: String? = null
    var newsTickerFeedUrl: String? = null
    var newsTickerFeedItemTitle: String? = null
    var newsTickerFeedItemUrl: String? = null
    var newsTickerFeedItemId: String? = null
    var podcastFeedTitle: String? = null
    var podcastFeedUrl: String? = null
    var podcastFeedItemTitle: String? = null
    var podcastFeedItemUrl: String? = null
    var podcastFeedItemId: String? = null
    /**
     * This duration is a String, unlike duration above, which is a Double in seconds.
     */
    var podcastFeedItemDurationInSec: String? = null
    var videocastFeedTitle: String? = null
    var videocastFeedUrl: String? = null

    // push
    var pushMessage: String? = null
    /**
     * A String rather than a Boolean like the page flags, so workers receive whatever text was
     * set.
     */
    var pushIsImagePush: String? = null
    var pushPayload: String? = null

    // other
    var regionShortCut: String? = null
    var voucherCode: String? = null
    var shelfKey: String? = null
    var searchTerm: String? = null
    var productId: String? = null
    var productType: String? = null
    var preferredReader: String? = null
    var networkStatus: String? = null
    var customPayload: String? = null
}
