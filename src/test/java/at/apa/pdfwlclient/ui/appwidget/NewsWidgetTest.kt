/*
 * Drives the app's home-screen news widget under Robolectric against the local test backend.
 * Before each test, placeWidget binds one widget id to NewsWidgetReceiver. The first test picks a
 * channel on WidgetConfigActivity, polls NewsWidgetController's state until that widget has news
 * items, then composes the Glance widget to RemoteViews and inflates it so its texts can be
 * compared. The second test follows the enable, update and disable broadcasts that schedule and
 * cancel the unique "WidgetWorker" work, and runs WidgetWorker once to check that it reloads the
 * saved channel. JUnit builds a new instance per test, so the app field's setup runs before
 * placeWidget every time.
 */
package at.apa.pdfwlclient.ui.appwidget

import android.app.Activity
import android.appwidget.AppWidgetManager
import android.appwidget.AppWidgetProviderInfo
import android.content.ComponentName
import android.content.Intent
import android.widget.FrameLayout
import android.widget.RemoteViews
import androidx.glance.appwidget.GlanceAppWidgetManager
import androidx.glance.appwidget.compose
import androidx.recyclerview.widget.RecyclerView
import androidx.work.OneTimeWorkRequest
import androidx.work.WorkInfo
import androidx.work.WorkManager
import androidx.work.impl.WorkManagerImpl
import app.data.LocalDataRepository
import app.glance.NewsWidget
import app.glance.NewsWidgetReceiver
import app.ui.UrlHelper
import app.ui.parseNewsTickerChannels
import app.widget.NewsWidgetController
import app.widget.WidgetState
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.APAWlApp
import at.apa.pdfwlclient.TestDevice
import at.apa.pdfwlclient.TestDevice.texts
import at.apa.pdfwlclient.TestDevice.waitFor
import at.apa.pdfwlclient.ui.appwidget.config.WidgetConfigActivity
import at.apa.pdfwlclient.whitelabel.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/**
 * The home-screen news widget against the backend stand-in: a channel picked on its configuration
 * screen is shown with its news items, and the refresh worker, scheduled while a widget is on the
 * home screen, loads them again.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class NewsWidgetTest {

    companion object {
        /**
         * Runs once for the class, before the first test instance and its field initializers touch
         * the app.
         */
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    private val base = TestDevice.base
    /**
     * Evaluated when JUnit constructs the test instance, so setUp and register, the WorkManager
     * reset and the stored region selection all happen before placeWidget and before any test
     * body.
     */
    private val app = (RuntimeEnvironment.getApplication() as APAWlApp).also {
        TestDevice.setUp()
        TestDevice.register()
        // WorkManager outlives a test's app in the test run: the app of this test gets its own
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        // the user has picked a region (the stand-in's publisher has regions): the widget offers channels
        runBlocking { it.appComponent.get(LocalDataRepository::class.java).setRegionSelection("N") }
    }
    /**
     * A getter rather than a stored value, so every read asks the app component again after the
     * app field has finished its setup.
     */
    private val controller get() = app.appComponent.get(NewsWidgetController::class.java)
    /**
     * The one id used for the bound widget, the configuration intent, the broadcasts and the state
     * lookups; all of them must agree for the test to see its widget.
     */
    private val widgetId = 5

    @Before
    fun placeWidget() {
        // Registers NewsWidgetReceiver as an installed provider and binds widgetId to it in the
        // shadow AppWidgetManager, so Glance and the configuration screen find a placed widget
        // with that id.
        val provider = AppWidgetProviderInfo().apply { provider = ComponentName(app, NewsWidgetReceiver::class.java) }
        shadowOf(AppWidgetManager.getInstance(app)).apply { addInstalledProvider(provider); addBoundWidget(widgetId, provider) }
    }

    @Test
    fun configuredChannelIsShownWithItsNews() {
        // The configuration activity reads the widget id from EXTRA_APPWIDGET_ID, the extra a
        // launcher sends, and setup drives it to resumed.
        val configuration = Robolectric.buildActivity(WidgetConfigActivity::class.java,
            Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId)).setup()
        val screen = configuration.get()
        val channels = screen.findViewById<RecyclerView>(R.id.channels_rv)
        // The channel rows fill asynchronously from the backend, so the test waits until both rows
        // are laid out before reading their texts.
        waitFor { channels.childCount == 2 }
        assertEquals(listOf("Top-News", "Sport"), texts(channels))

        // Row index 1 is the second channel, Sport; choosing it must end the screen with
        // RESULT_OK.
        channels.getChildAt(1).performClick()

        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        assertTrue(screen.isFinishing)
        // Takes the finished screen through the rest of its lifecycle so it ends destroyed before
        // the widget is checked.
        configuration.pause().stop().destroy()
        // The state maps widget ids to states; a missing entry, another state type or an empty
        // list all keep the wait going.
        waitFor { (controller.getState().value[widgetId] as? WidgetState.ChannelState)?.newsItems?.isNotEmpty() == true }
        // compose renders the Glance widget for this id into RemoteViews, as the home screen
        // receives them; getGlanceIdBy maps the platform widget id to Glance's id.
        val shown = runBlocking { NewsWidget().compose(app, GlanceAppWidgetManager(app).getGlanceIdBy(widgetId)) }
        // Applying the RemoteViews into a throwaway FrameLayout inflates real views, whose texts
        // are collected in layout order, with the header first.
        val widget = texts(shown.apply(app, FrameLayout(app)))
        assertEquals("Sport", widget.first())
        // Each list row is applied on its own and the texts are flattened, so the single item
        // yields its title, its category and its formatted date, in that order.
        assertEquals(listOf("Heimsieg im Derby", "Fußball", "02.03.2025, 18:00"), listItems(shown).flatMap { texts(it.apply(app, FrameLayout(app))) })
    }

    @Test
    fun refreshWorkerRunsWhileAWidgetIsPlaced() {
        val receiver = ComponentName(app, NewsWidgetReceiver::class.java)
        val workManager = WorkManager.getInstance(app)
        // ENABLED is the broadcast for the first placed widget of this provider; the receiver
        // answers by enqueueing the unique work, and the wait expects exactly one entry in
        // ENQUEUED state.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_ENABLED).setComponent(receiver))
        waitFor { workManager.getWorkInfosForUniqueWork("WidgetWorker").get().singleOrNull()?.state == WorkInfo.State.ENQUEUED }
        // An UPDATE for widgetId lets Glance take the widget on, after which getGlanceIds lists
        // it.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE).setComponent(receiver)
            .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, intArrayOf(widgetId)))
        waitFor { runBlocking { GlanceAppWidgetManager(app).getGlanceIds(NewsWidget::class.java) }.isNotEmpty() }
        // Channels are parsed straight from the backend's newsticker feed through UrlHelper; the
        // cast below fails the test if the result is not a Success.
        val channels = runBlocking { app.appComponent.get(UrlHelper::class.java).parseNewsTickerChannels("$base/feeds/newsticker.rss") }
        // Saving the first channel makes widgetId a channel widget, so the worker has a feed to
        // load.
        controller.saveChannel(widgetId, (channels as RemoteResult.Success).data.first())

        // A separate one-time request runs the worker at once instead of waiting for the unique
        // work's schedule.
        val run = OneTimeWorkRequest.from(WidgetWorker::class.java)
        workManager.enqueue(run)
        waitFor { workManager.getWorkInfoById(run.id).get()?.state == WorkInfo.State.SUCCEEDED }

        val state = controller.getState().value[widgetId] as WidgetState.ChannelState
        // After the run, the widget's state holds the titles of the saved channel's feed in feed
        // order.
        assertEquals(listOf("Regierung stellt Budget vor", "Zugverkehr wieder normal"), state.newsItems.map { it.title })
        // DISABLED is sent when the last widget goes; it must cancel the unique work, whose single
        // entry the wait expects to reach CANCELLED.
        app.sendBroadcast(Intent(AppWidgetManager.ACTION_APPWIDGET_DISABLED).setComponent(receiver))
        waitFor { workManager.getWorkInfosForUniqueWork("WidgetWorker").get().single().state == WorkInfo.State.CANCELLED }
    }

    /** The rows of the widget's list, as the home screen gets them. */
    private fun listItems(views: RemoteViews): List<RemoteViews> {
        // RemoteViews keeps its actions in the private mActions list; single fails the test unless
        // exactly one of them is the collection-adapter action that carries the rows.
        val actions = RemoteViews::class.java.getDeclaredField("mActions").apply { isAccessible = true }.get(views) as List<*>
        val adapter = actions.single { it!!.javaClass.simpleName == "SetRemoteCollectionItemListAdapterAction" }!!
        // That action's private mItems holds RemoteCollectionItems, whose item views are the rows
        // in adapter order, each a RemoteViews of its own.
        val items = adapter.javaClass.getDeclaredField("mItems").apply { isAccessible = true }.get(adapter) as RemoteViews.RemoteCollectionItems
        return (0 until items.itemCount).map { items.getItemView(it) }
    }
}
