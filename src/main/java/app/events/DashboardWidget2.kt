package app.events

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetType
import kotlin.reflect.KClass

sealed class DashboardWidget2 {
    data object IssueWidget : DashboardWidget2()
    data class WebViewWidget(
        val withLocation: Boolean = false
    ) : DashboardWidget2()
    data object RssWidget : DashboardWidget2()
    data object PodcastWidget : DashboardWidget2()
    data object TopArticlesWidget : DashboardWidget2()
    data object VideoCastWidget : DashboardWidget2()
    data object ActionWidget : DashboardWidget2()

    companion object {
        // Maps a configured widget type to the widget class that should be reloaded
        fun getWidgetClass(widgetType: WidgetType): KClass<out DashboardWidget2> {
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
