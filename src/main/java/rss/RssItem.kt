package rss

/**
 * One item of a dashboard RSS feed: its link ([url], "" when the item has none), the article id
 * (the guid), the paid-content type that opening it needs, and an image.
 */
data class RssItem(
    val title: String?,
    val subtitle: String?,
    val url: String,
    val articleId: String?,
    val paidContentId: String?,
    val image: String?
)
