/*
 * Defines the dashboard's widget events, one subtype per widget kind, and the single mapping from
 * WidgetType to those subtypes.
 */
package app.events

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType
import kotlin.reflect.KClass

sealed class DashboardEvent {
    /**
     * Data objects print their own names in toString, so logged events stay readable.
     */
    data object IssueWidget : DashboardEvent()
    /**
     * This is the only subtype that carries data. Two WebViewWidget values are equal only when
     * withLocation matches, while each data object has exactly one instance.
     */
    data class WebViewWidget(
        val withLocation: Boolean = false
    ) : DashboardEvent()
    data object RssWidget : DashboardEvent()
    data object PodcastWidget : DashboardEvent()
    data object TopArticlesWidget : DashboardEvent()
    data object VideoCastWidget : DashboardEvent()
    data object ActionWidget : DashboardEvent()

    companion object {
        // Maps a configured widget type to the widget class that should be reloaded
        fun getWidgetClass(widgetType: WidgetType): KClass<out DashboardEvent> {
            // This returns a class, not an instance, so WebViewWidget matches whatever
            // withLocation holds. ACTION and OFFLINE_ACTION share ActionWidget. Without an else
            // branch, a new WidgetType entry fails to compile until it is mapped.
            return when(widgetType) {
                WidgetType.LATEST_ISSUES -> IssueWidget::class
                WidgetType.WEBVIEW -> WebViewWidget::class
                WidgetType.RSSFEED -> RssWidget::class
                WidgetType.PODCAST -> PodcastWidget::class
                WidgetType.TOP_ARTICLES -> TopArticlesWidget::class
                WidgetType.VIDEOCAST -> VideoCastWidget::class
                WidgetType.ACTION, WidgetType.OFFLINE_ACTION -> ActionWidget::class
            }
        }
    }
}
