package rss

/** One video of the videocast widget: its title, the link it plays and its preview image. */
data class FeedItem(val title: String?, val url: String?, val imageUrl: String?)
