/*
 * Defines what a news widget can show: an initial text, a loading marker, or a channel with its
 * items and an update-time text.
 */
package app.widget

import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel

sealed interface WidgetState {
    data class InitialState(val initialText: String) : WidgetState
    data object LoadingState : WidgetState
    data class ChannelState(
        val currentChannel: NewsTickerChannel,
        val newsItems: List<NewsItem>,
        val lastUpdateTime: String
    ) : WidgetState
}
