/*
 * Draws the home-screen news widget with Glance. renderWidgetContent picks a layout for each
 * WidgetState and wraps all of them in one shared background and padding. For a channel it calls
 * renderNewsChannelContent, which draws a header with title, update time and refresh icon above a
 * scrolling list whose rows come from renderSingleNewsItemContent. Tapping the refresh icon runs
 * the onUpdateWidget lambda handed down from renderWidgetContent. Tapping a row starts an activity
 * with a VIEW intent on a deep link built from the current host, the channel id and the item id.
 */
package app.widget

import android.content.Intent
import android.net.Uri
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.glance.Image
import androidx.glance.ImageProvider
import androidx.glance.GlanceModifier
import androidx.glance.LocalContext
import androidx.glance.ColorFilter
import androidx.glance.background
import androidx.glance.action.clickable
import androidx.glance.appwidget.action.actionStartActivity
import androidx.glance.appwidget.lazy.LazyColumn
import androidx.glance.appwidget.lazy.items
import androidx.glance.layout.Alignment
import androidx.glance.layout.Box
import androidx.glance.layout.Column
import androidx.glance.layout.Row
import androidx.glance.layout.Spacer
import androidx.glance.layout.fillMaxSize
import androidx.glance.layout.fillMaxWidth
import androidx.glance.layout.height
import androidx.glance.layout.padding
import androidx.glance.layout.size
import androidx.glance.layout.width
import androidx.glance.text.Text
import androidx.glance.text.TextAlign
import androidx.glance.text.TextStyle
import androidx.glance.unit.ColorProvider
import at.apa.pdfwlclient.whitelabel.R
import app.ui.AppHostResolver

/**
 * Lays out the channel header and the item list. onUpdateWidget runs only when the refresh icon is
 * tapped, and every item gets the current channel's id for its deep link.
 */
@Composable
fun renderNewsChannelContent(
    uiState: WidgetState.ChannelState,
    onUpdateWidget: () -> Unit,
) {
    Column(modifier = GlanceModifier
        .fillMaxSize()
        .padding(8.dp)) {

        // CenterVertically lines up the 20sp title, the 14sp time and the icon on one axis despite
        // their different heights.
        Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
            // Weighted so the title takes the width left over, keeping the update time and refresh
            // icon at the right.
            Text(
                text = uiState.currentChannel.title,
                style = TextStyle(fontSize = 20.sp, color = ColorProvider(R.color.app_widget_channel_title)),
                modifier =  GlanceModifier.fillMaxWidth().defaultWeight(),
            )

            // Shown as it stands: the state carries the update time as ready text, so any
            // formatting happens before it reaches this code.
            Text(
                text = uiState.lastUpdateTime,
                style = TextStyle(fontSize = 14.sp, color = ColorProvider(R.color.app_widget_last_update_text)),
            )

            Spacer(modifier = GlanceModifier.width(8.dp))

            // This is the header's only clickable element, and tapping it calls onUpdateWidget
            // directly. The tint recolours the drawable with the widget's update-icon colour.
            Image(
                provider = ImageProvider(R.drawable.ic_refresh_24dp),
                contentDescription = null,
                modifier = GlanceModifier.clickable(onUpdateWidget),
                colorFilter = ColorFilter.tint(ColorProvider(R.color.app_widget_update_icon))
            )
        }

        Spacer(modifier = GlanceModifier.height(8.dp))

        // With no news items only the header is drawn and the space below stays empty.
        if (uiState.newsItems.isNotEmpty()) {
            // Weighted so the list takes the height left after the header and the 8dp spacer.
            LazyColumn(
                modifier = GlanceModifier
                    .defaultWeight()
                    .fillMaxWidth()
                    .background(ImageProvider(R.drawable.app_widget_news_item_background))
            ) {
                // One row per item, in the order newsItems already has; nothing here sorts or
                // filters them.
                items(uiState.newsItems) { newsItem: NewsItem ->
                    renderSingleNewsItemContent(
                        channelId = uiState.currentChannel.id,
                        newsItem = newsItem,
                    )
                }
            }
        }
    }
}


/**
 * Draws one tappable item: a title of at most two lines, then a row with an optional paywall icon,
 * the category and the date, followed by trailing space.
 */
@Composable
fun renderSingleNewsItemContent(
    channelId: String,
    newsItem:  NewsItem,
) {
    // The context is needed here only to look up the current host for the deep link.
    val context = LocalContext.current
    // Deep link that opens the news item inside the app
    val newsClickUrl = "https://${AppHostResolver.getCurrentHost(context)}?action=openNews&channelId=${channelId}&feedItemId=${newsItem.id}"
    // Keyed on the URL, so the action is rebuilt whenever the item or channel shown changes.
    // For channelId c1 and item id 42 the query reads
    // action=openNews&channelId=c1&feedItemId=42.
    val newsClickAction = remember(newsClickUrl) { actionStartActivity(Intent(Intent.ACTION_VIEW).setData(Uri.parse(newsClickUrl))) }

    // The click action sits on the outer column, so the padding and the trailing spacer are part
    // of the tappable area too.
    Column(
        modifier = GlanceModifier
            .fillMaxWidth()
            .clickable(newsClickAction)
    ) {
        // Shared by the inner padding and the bottom spacer. Each item gets 8dp padding on every
        // side plus an 8dp spacer, so text in consecutive items is 8 + 8 + 8 = 24dp apart.
        val spacing = 8f
        Column(
            modifier = GlanceModifier
                .fillMaxWidth()
                .padding(spacing.dp)
        ) {
            // maxLines = 2 cuts longer titles, which keeps every item's height bounded.
            Text(
                text = newsItem.title,
                style = TextStyle(fontSize = 16.sp, color = ColorProvider(R.color.app_widget_news_item_title)),
                maxLines = 2
            )

            // 4dp between the title and the category row, half the item's padding.
            Spacer(modifier = GlanceModifier.height(4.dp))

            Row(modifier = GlanceModifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically) {
                // With no paywall icon, its 6dp spacer is also skipped, so the category starts at
                // the row's left edge.
                newsItem.paywallIcon?.let {
                    val size = 14.dp
                    Image(
                        provider = ImageProvider(it),
                        contentDescription = null,
                        modifier = GlanceModifier.size(size),
                        colorFilter = ColorFilter.tint(ColorProvider(R.color.app_widget_news_item_paywall_icon))
                    )
                    Spacer(modifier = GlanceModifier.width(6.dp))
                }

                // Weighted so the date is pushed to the right end of the row.
                Text(
                    text = newsItem.category,
                    style = TextStyle(color = ColorProvider(R.color.app_widget_news_item_category)),
                    modifier = GlanceModifier.defaultWeight(),
                )
                // Keeps at least 6dp between a long category and the date, because the weighted
                // category takes all the width up to here.
                Spacer(modifier = GlanceModifier.width(6.dp))
                // The date has no weight, so it keeps its natural width and the category is the
                // part that shrinks.
                Text(
                    text = newsItem.date,
                    style = TextStyle(color = ColorProvider(R.color.app_widget_news_item_date)),
                )
            }
        }

        Spacer(modifier = GlanceModifier.height(spacing.dp))
    }
}

/**
 * Every branch draws into baseModifier, so the background and 12dp padding stay the same whatever
 * the state; onUpdateWidget reaches only the channel state.
 */
@Composable
fun renderWidgetContent(
    widgetUiState: WidgetState,
    onUpdateWidget: () -> Unit,
) {
    // Built once and shared by every state, so each state gets the same background and 12dp
    // padding.
    val baseModifier = remember {
        // fillMaxSize makes the background cover the whole widget area, even when the state draws
        // no content at all.
        GlanceModifier
            .fillMaxSize()
            .background(imageProvider = ImageProvider(R.drawable.app_widget_background))
            .padding(12.dp)
    }

    // The loading and initial states draw no refresh icon, so the widget offers no refresh control
    // until channel content exists.
    when (widgetUiState) {
        is WidgetState.LoadingState -> {
            // Loading shows only the background, with no content.
            Box(
                modifier = baseModifier,
                contentAlignment = Alignment.Center,
            ) {}
        }
        is WidgetState.InitialState -> {
            Box(
                modifier = baseModifier,
                contentAlignment = Alignment.Center,
            ) {
                // The Box centres the text block and TextAlign.Center centres each line, so text
                // that wraps over several lines stays centred.
                Text(
                    text = widgetUiState.initialText,
                    style = TextStyle(fontSize = 16.sp, color = ColorProvider(R.color.app_widget_initial_text), textAlign = TextAlign.Center),
                )
            }
        }
        is WidgetState.ChannelState -> {
            // The channel content adds its own 8dp padding, so its header sits 12 + 8 = 20dp
            // inside the background.
            Box(modifier = baseModifier) {
                // Passes the refresh lambda down unchanged; this is the only state that shows the
                // refresh icon.
                renderNewsChannelContent(widgetUiState, onUpdateWidget)
            }
        }
    }
}
