/*
 * Walks the feed with an XmlPullParser, collecting one map of tag texts per item and turning it
 * into an RssItem when the item closes. Tags outside an item, such as the channel's own title, are
 * ignored.
 */
package rss

import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the items of an RSS 2.0 feed: title, link, guid, description, the paid-content type
 * (mps:paid-content-type) and the image (media:thumbnail, media:content or an image enclosure,
 * the first one given).
 */
class RssFeedParser {

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(xml: String): List<RssItem> {
        // Prefixed names such as media:thumbnail match as written because the factory's parsers
        // are not namespace aware by default.
        val parser = XmlPullParserFactory.newInstance().newPullParser()
        parser.setInput(StringReader(xml))
        val items = mutableListOf<RssItem>()
        var item: MutableMap<String, String>? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val name = parser.name
                when {
                    name == "item" -> item = mutableMapOf()
                    item == null -> {}
                    // putIfAbsent keeps the first image tag of an item; an enclosure counts only
                    // when its type starts with "image".
                    name == "media:thumbnail" || name == "media:content" || (name == "enclosure" && parser.getAttributeValue(null, "type")?.startsWith("image") == true) ->
                        parser.getAttributeValue(null, "url")?.let { item.putIfAbsent("image", it) }
                    // nextText leaves the parser on the element's end tag, so the loop's next()
                    // moves past it; a repeated text tag keeps its last value.
                    name in TEXT_TAGS -> item[name] = parser.nextText().trim()
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                item?.let {
                    // A missing link becomes an empty string.
                    items.add(RssItem(it["title"], it["description"], it["link"].orEmpty(), it["guid"], it["mps:paid-content-type"], it["image"]))
                }
                item = null
            }
            parser.next()
        }
        return items
    }

    private companion object {
        val TEXT_TAGS = setOf("title", "link", "guid", "description", "mps:paid-content-type")
    }
}
