/*
 * Reuses RssFeedParser and maps each item to a FeedItem, turning the empty link of an item without
 * one back into null.
 */
package rss

import java.io.IOException
import org.xmlpull.v1.XmlPullParserException

/** Reads the videos of the videocast widget's RSS feed: each item's title, link and image. */
class VideoRssParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(xml: String): List<FeedItem> = RssFeedParser().parse(xml).map { FeedItem(it.title, it.url.ifEmpty { null }, it.image) }
}
