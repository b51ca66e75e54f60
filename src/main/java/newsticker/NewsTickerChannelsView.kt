/*
 * The callback through which the tab receives the channels its presenter loaded.
 */
package newsticker

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

/** The news ticker tab, which shows one page per channel. */
interface NewsTickerChannelsView {
    fun onChannelsLoaded(newsTickerChannels: List<NewsTickerChannel>)
}
