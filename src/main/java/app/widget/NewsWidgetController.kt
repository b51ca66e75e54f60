/*
 * Keeps a display state for each Glance news widget and pushes it to the home screen. Each
 * widget's chosen channel is stored as JSON in a private SharedPreferences file, keyed by its app
 * widget id. updateWidget reads that channel and shows a loading state. It then either fetches the
 * channel's ticker items into a ChannelState or falls back to an initial text. Every state change
 * replaces the whole map in the StateFlow before NewsWidget is asked to redraw that widget, so
 * getState() already holds the new value when the redraw runs.
 */
package app.widget

import android.content.Context
import android.content.SharedPreferences
import androidx.glance.GlanceId
import androidx.glance.appwidget.GlanceAppWidgetManager
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.serialization.json.Json
import app.data.DataManager
import app.glance.NewsWidget
import app.prefs.AppPreferences
import app.prefs.ClientSettingsStore
import app.ui.DateUtil
import app.ui.UrlHelper
import app.ui.parseNewsTickerItemsForChannel
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import timber.log.Timber

class NewsWidgetController(
    private val context: Context,
    private val dataManager: DataManager,
    private val preferencesHelper: AppPreferences,
    private val clientSettingsHelper: ClientSettingsStore,
    private val dateUtil: DateUtil,
    private val urlHelper: UrlHelper
) {

    private val glanceAppWidgetManager = GlanceAppWidgetManager(context)
    /**
     * Keyed by app widget id. On each change the map is replaced with a fresh copy rather than
     * mutated, so StateFlow emits a new value.
     */
    private val _state = MutableStateFlow<Map<Int, WidgetState>>(emptyMap())
    private val state: StateFlow<Map<Int, WidgetState>> = _state

    /**
     * The file name is the package name plus a suffix, so com.example gives
     * com.example_widget_prefs.
     */
    private val widgetPrefs: SharedPreferences =
        context.getSharedPreferences("${context.packageName}_widget_prefs", Context.MODE_PRIVATE)

    fun getState(): StateFlow<Map<Int, WidgetState>> = state

    fun getAppWidgetId(glanceId: GlanceId): Int {
        return glanceAppWidgetManager.getAppWidgetId(glanceId)
    }

    fun loadChannel(widgetId: Int): NewsTickerChannel? {
        // Returns null when no channel is saved for the widget, and also when the JSON fails to
        // decode; the decode error is logged, not thrown.
        val jsonString = widgetPrefs.getString("channel_key_$widgetId", null) ?: return null
        return try {
            Json.decodeFromString(NewsTickerChannel.serializer(), jsonString)
        } catch (e: Exception) {
            Timber.e(e, "$TAG -> error reading channel from widget preferences: ${e.message}")
            null
        }
    }

    suspend fun getInitialState(): WidgetState {
        // A true result picks app_widget_initial_text and a false result picks
        // app_widget_fresh_install_text.
        val initialText = if (needsRegionSelection()) {
            context.getString(R.string.app_widget_initial_text)
        } else {
            context.getString(R.string.app_widget_fresh_install_text)
        }
        return WidgetState.InitialState(initialText)
    }

    /**
     * Returns true only when the privacy dialog has been shown. If the settings offer regions, a
     * selected region with a non-empty shortcut is also required; without regions the privacy flag
     * alone decides.
     */
    suspend fun needsRegionSelection(): Boolean {
        val privacyAccepted: Boolean = preferencesHelper.privacyDialogShown
        val regionsAvailable: Boolean = clientSettingsHelper.getSettings().regionsAvailable

        return if (!regionsAvailable) {
            privacyAccepted
        } else {
            privacyAccepted && !dataManager.localDataRepository.getSelectedRegion()?.shortCut.isNullOrEmpty()
        }
    }

    fun saveChannel(widgetId: Int, channel: NewsTickerChannel) {
        val jsonString = Json.encodeToString(NewsTickerChannel.serializer(), channel)
        // apply writes to disk asynchronously, but SharedPreferences updates its in-memory copy at
        // once, so a following loadChannel sees the new value.
        widgetPrefs.edit().putString("channel_key_$widgetId", jsonString).apply()
    }

    /**
     * A premium content type gets the free-content icon if the channel enables it, and any other
     * non-empty type gets the paid-content icon. An empty type falls back to the free-content
     * icon. A disabled flag yields null.
     */
    private fun getNewsTickerIcon(newsTickerChannel: NewsTickerChannel, contentTypeShortCut: String): Int? {
        val premiumContentTypes = preferencesHelper.premiumContentTypes ?: emptySet<String>()
        return if (contentTypeShortCut.isNotEmpty()) {
            if (premiumContentTypes.contains(contentTypeShortCut)) {
                if (newsTickerChannel.showFreeContentIcon) R.drawable.ic_newsticker_freecontent else null
            } else {
                if (newsTickerChannel.showPaidContentIcon) R.drawable.ic_newsticker_paidcontent else null
            }
        } else {
            if (newsTickerChannel.showFreeContentIcon) R.drawable.ic_newsticker_freecontent else null
        }
    }

    private suspend fun updateWidgetState(widgetId: Int, newState: WidgetState) {
        val currentMap = _state.value.toMutableMap()
        currentMap[widgetId] = newState
        _state.value = currentMap

        // The redraw is requested only after the map is updated, so the widget renders with the
        // new state.
        val glanceId = glanceAppWidgetManager.getGlanceIdBy(widgetId)
        NewsWidget().update(context, glanceId)
    }

    suspend fun updateAllWidgets() {
        Timber.d(TAG + " -> update all widgets")

        val glanceIds = glanceAppWidgetManager.getGlanceIds(NewsWidget::class.java)
        // Glance ids are converted because stored channels and the state map use app widget ids;
        // widgets are then updated one after another.
        val appWidgetIds = glanceIds.map { glanceId -> getAppWidgetId(glanceId) }
        appWidgetIds.forEach { appWidgetId ->
            updateWidget(appWidgetId)
        }
    }

    suspend fun updateNewsItemsForWidget(widgetId: Int, channel: NewsTickerChannel) {
        updateWidgetState(widgetId, WidgetState.LoadingState)

        // Any result other than Success or Failure leaves the widget in LoadingState.
        when (val result = urlHelper.parseNewsTickerItemsForChannel(channel.url)) {
            is RemoteResult.Success -> {
                // Categories are trimmed, and a date that formats to null becomes an empty string.
                val widgetNewsItems = result.data.map { newsTickerItem ->
                    NewsItem(
                        id = newsTickerItem.id,
                        title = newsTickerItem.title,
                        category = newsTickerItem.category.trim(),
                        date = dateUtil.formatNewsTickerDate(newsTickerItem.date).orEmpty(),
                        paywallIcon = getNewsTickerIcon(channel, newsTickerItem.contentType)
                    )
                }
                Timber.d(TAG + " -> updateNewsItemsForWidget parseNewsTickerItems widgetNewsItems:" + widgetNewsItems)
                val contentDescription = context.getString(R.string.app_widget_last_update_text, dateUtil.getCurrentTimeText())
                updateWidgetState(widgetId, WidgetState.ChannelState(channel, widgetNewsItems, contentDescription))
            }
            is RemoteResult.Failure -> {
                Timber.e(result.throwable, TAG + " -> updateNewsItemsForWidget parseNewsTickerItems error: ${result.throwable.message}")
                val contentDescription = context.getString(R.string.app_widget_last_update_text, dateUtil.getCurrentTimeText())
                // On failure the channel stays shown with no items, still stamped with the current
                // time.
                updateWidgetState(widgetId, WidgetState.ChannelState(channel, emptyList(), contentDescription))
            }
            else -> Unit
        }
    }

    suspend fun updateWidget(widgetId: Int) {
        val channel = loadChannel(widgetId)
        // Loading is set before either branch, so a widget without a channel briefly shows it
        // before the initial text.
        updateWidgetState(widgetId, WidgetState.LoadingState)
        if (channel != null) {
            updateNewsItemsForWidget(widgetId, channel)
        } else {
            updateWidgetState(widgetId, getInitialState())
        }
    }

    companion object {
        private val TAG = NewsWidgetController::class.java.simpleName
    }
}
