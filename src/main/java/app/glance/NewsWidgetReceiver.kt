/*
 * Binds NewsWidget to the platform's app-widget broadcasts and ties WidgetWorker's scheduling to
 * the widget's lifetime.
 */
package app.glance

import android.content.Context
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.GlanceAppWidgetReceiver
import at.apa.pdfwlclient.ui.appwidget.WidgetWorker

/**
 * The news widget's receiver: the periodic refresh runs while at least one news widget is on the
 * home screen.
 */
class NewsWidgetReceiver : GlanceAppWidgetReceiver() {

    override val glanceAppWidget: GlanceAppWidget = NewsWidget()

    /**
     * Android calls onEnabled when the first instance is placed and onDisabled after the last one
     * is removed, so scheduling and cancelling pair up.
     */
    override fun onEnabled(context: Context) {
        super.onEnabled(context)
        WidgetWorker.schedulePeriodicWork(context)
    }

    override fun onDisabled(context: Context) {
        super.onDisabled(context)
        WidgetWorker.cancelWork(context)
    }
}
