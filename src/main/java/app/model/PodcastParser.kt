/*
 * Turns an RSS feed string into a list of Podcast entries, one for each item element. parse
 * records each item's values in a shared key map. At the item end tag, addItem copies the map into
 * a Podcast and clears the map for the next item. An image flag keeps an image block's title from
 * being taken as the item title.
 */
package app.model

import androidx.core.text.HtmlCompat
import java.io.IOException
import java.io.StringReader
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class PodcastParser {

    private val podcasts = ArrayList<Podcast>()
    /**
     * Keys used are title, link, image and paidContentType. Any key that is missing at the item
     * end tag becomes an empty string.
     */
    private val currentItem = HashMap<String, String>()

    private fun addItem() {
        podcasts.add(
            Podcast(
            currentItem.getOrElse("title") { "" },
            link = currentItem.getOrElse("link") { "" },
            image = currentItem.getOrElse("image") { "" },
            paidContentType = currentItem.getOrElse("paidContentType") { "" }
        ))
        // Clearing here is what stops one item's values from carrying into the next.
        currentItem.clear()
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(xml: String): ArrayList<Podcast> {

        val pullParserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
        pullParserFactory.isNamespaceAware = false
        val parser: XmlPullParser = pullParserFactory.newPullParser()
        parser.setInput(StringReader(xml))

        var isInItem = false
        var isInImage = false

        while (parser.eventType != XmlPullParser.END_DOCUMENT) {

            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    if (parser.name.equals("item", true)) {
                        isInItem = true
                    }
                    else if (parser.name.equals("image", true)) {
                        isInImage = true
                    }
                    else if (parser.name.equals("title", true)) {
                        if (isInItem && !isInImage) {
                            // The title is decoded from HTML to plain text.
                            val title = HtmlCompat.fromHtml(parser.nextText(), 0).toString()
                            currentItem.put("title", title)
                        }
                    }
                    else if (parser.name.equals("link", true)) {
                        if (isInItem) {
                            currentItem.put("link", parser.nextText())
                        }
                    }
                    else if (parser.name.equals("media:thumbnail", true)) {
                        if (isInItem) {
                            // media:thumbnail, media:content and enclosure all write the same
                            // image key, so whichever of them appears last in the item wins.
                            currentItem.put("image", parser.getAttributeValue(null, "url"))
                        }
                    }
                    else if (parser.name.equals("media:content", true)) {
                        if (isInItem) {
                            currentItem.put("image", parser.getAttributeValue(null, "url"))
                        }
                    }
                    else if (parser.name.equals("enclosure", true)) {
                        if (isInItem) {
                            currentItem.put("image", parser.getAttributeValue(null, "url"))
                        }
                    }
                    else if (parser.name.equals("mps:paid-content-type", true)) {
                        if (isInItem) {
                            currentItem.put("paidContentType", parser.nextText())
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name.equals("item", true)) {
                        // addItem runs before the flag resets, so each closed item adds exactly
                        // one Podcast.
                        addItem()
                        isInItem = false
                    }
                    else if (parser.name.equals("image", true)) {
                        isInImage = false
                    }
                }
            }

            parser.next()
        }

        return podcasts
    }
}
