/*
 * Turns an RSS podcast feed string into an AudioPlayerObject that holds channel metadata and a
 * list of PlaylistItem entries. parse walks the document with an XmlPullParser and uses three
 * flags to track whether it is inside channel, item or image, copying element text into instance
 * fields. Each item end tag calls buildItem, which reads those fields into a new PlaylistItem. The
 * channel end tag puts a header entry first and builds the result object. parseDuration converts
 * itunes:duration text before it is stored.
 */
package app.model

import androidx.core.text.HtmlCompat
import at.apa.pdfwlclient.data.model.AudioPlayerObject
import at.apa.pdfwlclient.data.model.PlaylistItem
import java.io.IOException
import java.io.StringReader
import java.util.UUID
import org.xmlpull.v1.XmlPullParser
import org.xmlpull.v1.XmlPullParserException
import org.xmlpull.v1.XmlPullParserFactory

class PlaylistParser {

    /**
     * Assigned only at a channel end tag; parse returns it as it stands, so it is null if none was
     * read.
     */
    private var audioObject: AudioPlayerObject? = null

    /**
     * Collects built entries in document order; this same list object is passed to
     * AudioPlayerObject.
     */
    private val items: MutableList<PlaylistItem> = ArrayList()

    /**
     * Channel-level values, filled while inside channel and read at the channel end tag.
     */
    private var channelLink = ""
    private var channelTitle = ""
    private var imageUrl = ""
    private var channelDescription = ""

    /**
     * Per-item values, reset at each item start tag and read by buildItem at the item end tag.
     */
    private var itemTitle = ""
    private var itemSubtitle = ""
    private var itemDescription = ""
    private var itemContent = ""
    private var itemDuration = ""
    private var itemUrl = ""
    private var itemGuid = ""

    /**
     * Must run before the next item start tag clears the fields it reads.
     */
    private fun buildItem(): PlaylistItem {
        val playlistItem = PlaylistItem(itemTitle, false)
        // With content:encoded present, the lead is that content with every occurrence of the
        // subtitle removed, then trimmed: content "Intro. Full story" and subtitle "Intro." give
        // "Full story". Otherwise the raw description is used.
        playlistItem.lead = if (itemContent.length > 0) {
            itemContent.replace(itemSubtitle, "").trim()
        }
        else {
            itemDescription
        }
        playlistItem.duration = itemDuration
        playlistItem.text = itemUrl
        var id = itemGuid
        // A missing guid gets a random UUID so the entry still has an id, and that id differs on
        // every parse.
        if (id.length == 0) {
            id = UUID.randomUUID().toString()
        }
        playlistItem.id = id
        return playlistItem
    }

    // Converts a "h:mm:ss" or "mm.ss" style duration into seconds; plain numbers are passed through.
    private fun parseDuration(raw: String?): String {
        return if (raw != null) {
            if (raw.contains(":")) {
                var ms = 0
                // Trailing empty pieces are dropped, so "5:" is read as 5.
                for (chunk in raw.split(":".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                    // Each chunk multiplies the total by 60 and adds the chunk's last two
                    // characters: "1:02:03" gives ((1)*60+2)*60+3 = 3723. A chunk that is not
                    // numeric throws NumberFormatException out of parse.
                    ms = ms*60 + chunk.takeLast(2).toInt()
                }
                ms.toString()
            }
            else if (raw.contains(".")) {
                var ms = 0
                // Same sum with dots as separators: "12.30" gives 12*60+30 = 750.
                for (chunk in raw.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()) {
                    ms = ms*60 + chunk.takeLast(2).toInt()
                }
                ms.toString()
            }
            else {
                // A whole number such as "95" is returned unchanged, and any other text becomes
                // empty.
                raw.toLongOrNull()?.toString() ?: ""
            }
        }
        else {
            ""
        }
    }

    @Throws(IOException::class, XmlPullParserException::class)
    fun parse(data: String?): AudioPlayerObject? {
        val pullParserFactory: XmlPullParserFactory = XmlPullParserFactory.newInstance()
        // With namespaces off, prefixed names such as content:encoded and itunes:duration are
        // matched as literal tag names.
        pullParserFactory.isNamespaceAware = false
        val parser: XmlPullParser = pullParserFactory.newPullParser()
        parser.setInput(StringReader(data))

        var isInItem = false
        var isInChannel = false
        var isInImage = false

        // nextText leaves the parser on the element's end tag, so the next() at the bottom of the
        // loop steps past that end tag.
        while (parser.eventType != XmlPullParser.END_DOCUMENT) {

            when (parser.eventType) {
                XmlPullParser.START_TAG -> {
                    // Clearing every per-item field keeps a value from the previous item from
                    // leaking into an item that lacks that element.
                    if (parser.name.equals("item", true)) {
                        itemTitle = ""
                        itemSubtitle = ""
                        itemDescription = ""
                        itemContent = ""
                        itemDuration = ""
                        itemUrl = ""
                        itemGuid = ""
                        isInItem = true
                    }
                    else if (parser.name.equals("channel", true)) {
                        isInChannel = true
                    }
                    else if (parser.name.equals("image", true)) {
                        isInImage = true
                    }
                    else if (parser.name.equals("title", true)) {
                        if (isInItem) {
                            // Titles are decoded from HTML to plain text. The item branch is
                            // checked first, so an item's title never overwrites the channel
                            // title.
                            itemTitle = HtmlCompat.fromHtml(parser.nextText(), 0).toString()
                        }
                        else if (isInChannel) {
                            channelTitle = HtmlCompat.fromHtml(parser.nextText(), 0).toString()
                        }
                    }
                    else if (parser.name.equals("description", true)) {
                        if (isInItem) {
                            // Descriptions are kept as raw text without HTML decoding.
                            itemDescription = parser.nextText()
                        }
                        else if (isInChannel) {
                            channelDescription = parser.nextText()
                        }
                    }
                    else if (parser.name.equals("content:encoded", true)) {
                        if (isInItem) {
                            itemContent = parser.nextText()
                        }
                    }
                    else if (parser.name.equals("itunes:subtitle", true)) {
                        if (isInItem) {
                            itemSubtitle = parser.nextText()
                        }
                    }
                    else if (parser.name.equals("itunes:duration", true)) {
                        if (isInItem) {
                            itemDuration = parseDuration(parser.nextText())
                        }
                    }
                    else if (parser.name.equals("enclosure", true)) {
                        if (isInItem) {
                            // The audio URL comes from the enclosure's url attribute, not from its
                            // text.
                            itemUrl = parser.getAttributeValue(null, "url")
                        }
                    }
                    else if (parser.name.equals("url", true)) {
                        if (isInImage) {
                            imageUrl = parser.nextText()
                        }
                    }
                    else if (parser.name.equals("link", true)) {
                        // Items have their own link elements, so only a link outside any item sets
                        // the channel link.
                        if (isInChannel && !isInItem) {
                            channelLink = parser.nextText()
                        }
                    }
                    else if (parser.name.equals("guid", true)) {
                        if (isInItem) {
                            itemGuid = parser.nextText()
                        }
                    }
                }
                XmlPullParser.END_TAG -> {
                    if (parser.name.equals("item", true)) {
                        items.add(buildItem())
                        isInItem = false
                    }
                    else if (parser.name.equals("channel", true)) {
                        // The header's title is the count of items gathered so far. With three
                        // items it is "3", and after insertion at index 0 the list holds four
                        // entries.
                        val item = PlaylistItem(""+items.size, true)
                        items.add(0, item)
                        audioObject = AudioPlayerObject(
                            channelTitle,
                            channelDescription,
                            imageUrl,
                            items,
                            channelLink)
                        isInChannel = false
                    }
                    else if (parser.name.equals("image", true)) {
                        isInImage = false
                    }
                }
            }

            parser.next()
        }

        return audioObject
    }
}
