package app.widget

import androidx.annotation.DrawableRes

/**
 * A news item as the home-screen widget shows it: title, category and date, with the paid or
 * free content icon where the channel shows one.
 */
data class NewsItem(
    val id: String,
    val title: String,
    val category: String,
    val date: String,
    @DrawableRes val paywallIcon: Int?,
)
