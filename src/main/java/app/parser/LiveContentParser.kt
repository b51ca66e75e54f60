/*
 * Turns an RSS string into live content channels. RssItems walks the feed with a pull parser and
 * collects each item's child tags into a map, and LiveContentParser maps those to channels.
 */
package app.parser

import at.apa.pdfwlclient.data.livecontent.LiveContentChannel
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserFactory

/**
 * Reads the live content feed (RSS): each item is a channel, its guid the id, its link the page.
 * An item without a link is left out.
 */
class LiveContentParser {

    fun parse(xml: String): List<LiveContentChannel> =
        RssItems.parse(xml).mapNotNull { item ->
            val url = item["link"].orEmpty()
            // An item without a link yields null and mapNotNull drops it; a missing guid falls
            // back to the link as id.
            if (url.isEmpty()) null
            else LiveContentChannel(id = item["guid"] ?: url, title = item["title"].orEmpty(), url = url)
        }
}

/**
 * The items of an RSS feed, each as its tag texts by tag name (a media:content or
 * media:thumbnail gives its url attribute as "image").
 */
internal object RssItems {

    fun parse(xml: String): List<Map<String, String>> {
        val factory = XmlPullParserFactory.newInstance()
        // Without namespaces the prefix stays in the tag name, so the when below matches
        // "media:content" literally.
        factory.isNamespaceAware = false
        val parser = factory.newPullParser()
        parser.setInput(StringReader(xml))

        val items = ArrayList<Map<String, String>>()
        var item: HashMap<String, String>? = null
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {
            if (parser.eventType == XmlPullParser.START_TAG) {
                val name = parser.name
                when {
                    name == "item" -> item = HashMap()
                    // Tags before the first item, such as the channel's own title, are skipped.
                    item == null -> {}
                    name == "media:content" || name == "media:thumbnail" ->
                        parser.getAttributeValue(null, "url")?.let { item["image"] = it }
                    else -> {
                        // nextText leaves the parser on the closing tag, which next() below steps
                        // over; a repeated tag overwrites, so of two category tags only the last
                        // is kept.
                        val text = parser.nextText().trim()
                        item[name] = text
                    }
                }
            } else if (parser.eventType == XmlPullParser.END_TAG && parser.name == "item") {
                item?.let { items.add(it) }
                item = null
            }
            parser.next()
        }
        return items
    }
}
