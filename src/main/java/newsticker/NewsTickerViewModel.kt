/*
 * Keeps the channel list in a ViewModel so it outlives view recreation; it stays empty until
 * channels are set.
 */
package newsticker

import androidx.lifecycle.ViewModel
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

/**
 * The news ticker's channels, kept across view recreation; the pages, scoped to the tab, store
 * their loaded items on them.
 */
class NewsTickerViewModel : ViewModel() {
    var channels: List<NewsTickerChannel> = emptyList()
}
