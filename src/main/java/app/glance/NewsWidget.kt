/*
 * Renders the Glance news widget from NewsWidgetController's shared state map, keyed by app widget
 * id. Every widget instance collects the same flow and picks out its own entry.
 */
package app.glance

import android.content.Context
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.rememberCoroutineScope
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidget
import androidx.glance.appwidget.provideContent
import app.widget.NewsWidgetController
import app.widget.WidgetState
import app.widget.renderWidgetContent
import at.apa.pdfwlclient.APAWlApp
import javax.inject.Inject
import kotlinx.coroutines.launch

/**
 * The home-screen news widget: shows the state the controller holds for it (the chosen channel's
 * news items), loads it when there is none yet, and refreshes it from its refresh icon.
 */
class NewsWidget : GlanceAppWidget() {

    @Inject
    lateinit var widgetStateHelper: NewsWidgetController

    override suspend fun provideGlance(context: Context, id: GlanceId) {
        // NewsWidgetReceiver builds this widget with its plain constructor, so the controller
        // field is injected here on each call before it is read.
        APAWlApp[context].appComponent.inject(this)
        val controller = widgetStateHelper
        val appWidgetId = controller.getAppWidgetId(id)
        provideContent {
            val states by controller.getState().collectAsState()
            val scope = rememberCoroutineScope()
            // This effect is keyed on the widget id, so it runs once per composition. An id that
            // already has state is not reloaded; only a missing entry triggers updateWidget.
            LaunchedEffect(appWidgetId) {
                if (controller.getState().value[appWidgetId] == null) controller.updateWidget(appWidgetId)
            }
            // Until the controller stores state for this id, the loading state shows. The refresh
            // lambda launches updateWidget in the composition's scope.
            renderWidgetContent(states[appWidgetId] ?: WidgetState.LoadingState) {
                scope.launch { controller.updateWidget(appWidgetId) }
            }
        }
    }
}
