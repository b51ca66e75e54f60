/*
 * Maps RssItems output to news ticker models, the channel list feed to NewsTickerChannel and a
 * channel feed to NewsTickerItem, reading a missing tag as an empty string.
 */
package app.parser

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/**
 * Reads the news ticker feeds (RSS): the channel list, whose items link to each channel's own
 * feed and say which paid-content icons it shows, and a channel's feed of news items.
 */
class NewsTickerParser {

    /**
     * toBoolean is true only for a text equal to "true" ignoring case, so a missing icon tag gives
     * false; item and ad lists are left empty.
     */
    fun parseChannels(xml: String): List<NewsTickerChannel> =
        RssItems.parse(xml).map { item ->
            NewsTickerChannel(
                guid = item["guid"].orEmpty(),
                title = item["title"].orEmpty(),
                link = item["link"].orEmpty(),
                showPremiumIcon = item["mps:show-premium-icon"].toBoolean(),
                showFreeIcon = item["mps:show-free-icon"].toBoolean(),
                newsTickerItemList = emptyList(),
                ads = emptyList(),
            )
        }

    /**
     * mapTo(ArrayList()) returns a mutable list; imageUrl comes from the media url that RssItems
     * stores under "image", and layoutType is always 0.
     */
    fun parseItems(xml: String): MutableList<NewsTickerItem> =
        RssItems.parse(xml).mapTo(ArrayList()) { item ->
            NewsTickerItem(
                title = item["title"].orEmpty(),
                link = item["link"].orEmpty(),
                description = item["description"].orEmpty(),
                category = item["category"].orEmpty(),
                pubDate = item["pubDate"].orEmpty(),
                imageUrl = item["image"].orEmpty(),
                paidContentType = item["mps:paid-content-type"].orEmpty(),
                guid = item["guid"].orEmpty(),
                layoutType = 0,
            )
        }
}
