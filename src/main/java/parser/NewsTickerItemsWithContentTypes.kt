package parser

/** The name the news ticker page reads a channel's parsed items under. */
typealias NewsTickerItemsWithContentTypes = model.NewsTickerResult
