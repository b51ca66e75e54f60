/*
 * A sealed row type, so a when over news ticker rows must handle both news items and ads.
 */
package newsticker

import at.apa.pdfwlclient.data.newsticker.NewsTickerAd
import at.apa.pdfwlclient.data.newsticker.NewsTickerItem

/** A row of the news ticker list: a news item or an ad banner between them. */
sealed interface ListItem

data class ArticleItem(val article: NewsTickerItem) : ListItem

data class AdItem(val ad: NewsTickerAd) : ListItem
