package model

import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/**
 * A channel's news items, ordered for the list, with the content types the user may read
 * without the paid-content icon.
 */
data class NewsTickerResult(
    val items: MutableList<NewsTickerItem>,
    val premiumContentTypes: Set<String>,
)
