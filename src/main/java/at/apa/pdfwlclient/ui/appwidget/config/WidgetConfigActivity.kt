/*
 * Configuration screen shown when a news widget is placed, where the user picks the news ticker
 * channel for that widget. It reads the widget id from the launch intent and asks
 * NewsWidgetController whether a region selection is needed. If one is, it loads the channel list
 * from the news ticker URL in the client settings and shows it with the widget's saved channel
 * passed along. Tapping a channel saves it, refreshes that widget's items in the background and
 * returns RESULT_OK. The result is set to cancelled up front, so the back button, the close
 * button, an invalid id and a load failure all abort the placement.
 */
package at.apa.pdfwlclient.ui.appwidget.config

import android.appwidget.AppWidgetManager
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import at.apa.pdfwlclient.data.newsticker.NewsTickerChannel
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.ui.BaseActivity
import app.ui.binding.AppWidgetConfigBinding
import javax.inject.Inject
import timber.log.Timber
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import newsticker.ui.NewsTickerChannelAdapter
import app.prefs.ClientSettingsStore
import app.ui.UrlHelper
import app.ui.parseNewsTickerChannels
import app.widget.NewsWidgetController

/**
 * The configuration screen for the app widget.
 */
class WidgetConfigActivity : BaseActivity() {

    @set:Inject
    lateinit var clientSettingsHelper: ClientSettingsStore

    @set:Inject
    lateinit var urlHelper: UrlHelper

    @set:Inject
    lateinit var widgetStateHelper: NewsWidgetController

    /**
     * Stays INVALID_APPWIDGET_ID until onCreate reads it from the intent, and saveSelectedChannel
     * later reports this value back to the host.
     */
    private var appWidgetId = AppWidgetManager.INVALID_APPWIDGET_ID

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Must run before the coroutine below touches the lateinit helpers.
        activityComponent.inject(this)

        AppWidgetConfigBinding.inflate(layoutInflater).apply {
            setContentView(root)
            setupToolbar(toolbar = layout)

            // Set the result to CANCELED. This will cause the widget host to cancel
            // out of the widget placement if the user presses the back button.
            setResult(RESULT_CANCELED)

            // Find the widget id from the intent.
            appWidgetId = intent?.extras?.getInt(
                AppWidgetManager.EXTRA_APPWIDGET_ID,
                AppWidgetManager.INVALID_APPWIDGET_ID
            ) ?: AppWidgetManager.INVALID_APPWIDGET_ID
            // need this to can reference it in all methods below
            if (appWidgetId == AppWidgetManager.INVALID_APPWIDGET_ID) {
                // The activity finishes with the RESULT_CANCELED already set, and the return skips
                // wiring the button and loading channels.
                Timber.w("WidgetConfigActivity -> appWidgetId is invalid, close activity")
                finish()
                return
            }

            cancelButton.setOnClickListener(::onCloseClicked)

            lifecycleScope.launch {
                // When no region selection is needed, only the fresh-install text is shown and the
                // channel list stays hidden.
                if (!widgetStateHelper.needsRegionSelection()) {
                    appFreshInstallText.visibility = View.VISIBLE
                    loadingProgress.visibility = View.GONE
                    return@launch
                }

                val urlResponse: RemoteResult<List<NewsTickerChannel>> =
                    urlHelper.parseNewsTickerChannels(clientSettingsHelper.getSettings().newsTickerUrl)
                when (urlResponse) {
                    is RemoteResult.Success -> {
                        val data: List<NewsTickerChannel> = urlResponse.data
                        Timber.d("WidgetConfigActivity -> parseNewsTickerChannels success: $data")
                        // get the current channel
                        val loadedChannel = widgetStateHelper.loadChannel(appWidgetId)

                        loadingProgress.visibility = View.GONE
                        val recyclerView = channelsRecyclerView
                        recyclerView.layoutManager = LinearLayoutManager(recyclerView.context)
                        // The adapter's click callback is the only path to saveSelectedChannel.
                        recyclerView.adapter =
                            NewsTickerChannelAdapter(
                                data,
                                loadedChannel?.id
                            ) { channel ->
                                saveSelectedChannel(channel)
                            }
                        recyclerView.visibility = View.VISIBLE
                    }

                    is RemoteResult.Failure -> {
                        val exception = urlResponse.exception
                        Timber.e(
                            exception,
                            "WidgetConfigActivity -> parseNewsTickerChannels error: ${exception.message}"
                        )
                        // On a load failure the activity closes with the cancelled result, so the
                        // widget is not placed.
                        finish()
                    }
                }
            }
        }
    }

    private fun onCloseClicked(view: View) {
        // Leaves the result as RESULT_CANCELED, which aborts the placement.
        finish()
    }

    private fun saveSelectedChannel(selectedChannel: NewsTickerChannel) {
        // This uses a standalone IO scope rather than lifecycleScope, so saving and the refresh
        // keep running after finish() destroys the activity.
        CoroutineScope(Dispatchers.IO).launch {
            // first save the channel to the widget
            widgetStateHelper.saveChannel(appWidgetId, selectedChannel)
            widgetStateHelper.updateNewsItemsForWidget(appWidgetId, selectedChannel)
        }

        // The host expects the widget id in the result extras to confirm the placement.
        setResult(RESULT_OK, Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, appWidgetId))
        finish()
    }
}
