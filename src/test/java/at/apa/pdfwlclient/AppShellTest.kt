/*
 * Runs the app's own Application under Robolectric with TestDevice's PlayServices shadow. It
 * drives the app's screens through ActivityControllers and follows what each screen starts through
 * the shadow Application's queue of started intents. Every test begins with TestDevice.setUp and
 * notification permission granted. start() builds a screen, keeps its controller for tearDown and,
 * by default, connects Wi-Fi afterwards. opens() waits until the app starts a given activity and
 * returns that intent. Tests chain the two: start the launcher, wait for the screen it opens,
 * start that screen, and so on.
 */
package at.apa.pdfwlclient

import android.Manifest
import android.app.Activity
import android.app.Notification
import android.app.NotificationManager
import android.content.Intent
import android.net.ConnectivityManager
import android.net.Uri
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.widget.CompoundButton
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.WorkManager
import app.data.MaintenanceManager
import app.di2.AppModule
import app.network.MaintenanceRetrofitHelper
import app.prefs.AssetSettings
import app.data.LocalDataRepository
import app.events.ConnectionStateHolder
import app.notification.NotificationUtil
import app.prefs.AppPreferences
import app.ui.AppLifecycleTracker
import at.apa.pdfwlclient.data.model.Push
import at.apa.pdfwlclient.data.workmanager.PostDsgvoPermissionWorker
import at.apa.pdfwlclient.ui.dialog.userguidancebottomsheet.QuadaVanBottomSheetFragment
import at.apa.pdfwlclient.ui.gridshelf.GridShelfActivity
import at.apa.pdfwlclient.ui.inappwebview.InAppWebViewActivity
import at.apa.pdfwlclient.ui.main.MainActivity
import at.apa.pdfwlclient.ui.main.personal.PersonalFragment
import at.apa.pdfwlclient.ui.privacy.PrivacyActivity
import at.apa.pdfwlclient.ui.settings.PreferenceActivity
import at.apa.pdfwlclient.util.dev.NotificationTestActivity
import at.apa.pdfwlclient.util.dev.TestRestApiActivity
import at.apa.pdfwlclient.whitelabel.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.navigation.NavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.After
import org.junit.Before
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLog
import org.robolectric.shadows.ShadowNetwork
import backend.BackendServer
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.serialization.json.JsonPrimitive
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.file.Files
import kotlin.reflect.KClass

/**
 * The app's shell as a user meets it: the start through consent to the main screen and the second start straight
 * to it, the main screen's tabs and drawer, a push's tap, and the developer screens, in the app's Application
 * against the backend stand-in.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])
class AppShellTest {

    companion object {
        /**
         * pointAppAtBackend runs once, before any test of the class.
         */
        @JvmStatic @BeforeClass fun backend() = TestDevice.pointAppAtBackend()
    }

    private val app = RuntimeEnvironment.getApplication()
    /**
     * A getter, so each use asks the component the Application holds at that moment, which
     * newRun's app.onCreate may set up again.
     */
    private val preferences get() = APAWlApp[app].appComponent.get(AppPreferences::class.java)
    /**
     * Resolved on each use, and !! fails if the package declares no launcher.
     */
    private val launcher get() = app.packageManager.getLaunchIntentForPackage(app.packageName)!!
    /**
     * Every controller that start() builds is kept here so tearDown can take all of them down.
     */
    private val screens = mutableListOf<ActivityController<out Activity>>()

    @Before
    fun setUp() {
        TestDevice.setUp()
        // POST_NOTIFICATIONS is a runtime permission; granting it lets the app post notifications
        // without a prompt.
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
    }

    @Test
    fun firstStartAsksForConsentAndKeepsItSoTheSecondStartGoesStraightToMain() {
        // With shown = false the launcher is never made visible; the test only waits for what it
        // starts.
        start<Activity>(launcher, shown = false)
        val consent = start<PrivacyActivity>(opens(PrivacyActivity::class))
        consent.findViewById<View>(R.id.privacy_acceptall).performClick()
        opens(MainActivity::class)
        // Accepting all turns on both logging settings and marks the consent dialog as shown.
        assertTrue(preferences.privacyDialogShown)
        assertTrue(preferences.settingsMpsAnalyticsLoggingEnabled && preferences.settingsCrashlyticsLoggingEnabled)

        start<Activity>(launcher, shown = false)
        // The second launch finds the stored consent and goes to MainActivity without opening
        // PrivacyActivity.
        opens(MainActivity::class)
    }

    @Test
    fun firstStartWithoutConnectionAsksForOneWhileALaterStartGoesOnOffline() {
        // the app starts as in a new process, knowing nothing of the network yet
        (ConnectionStateHolder::class.java.getDeclaredField("_state").apply { isAccessible = true }.get(null) as MutableStateFlow<Any?>).value = null
        // online = false leaves the network as it is instead of connecting Wi-Fi after the start.
        start<Activity>(launcher, shown = false, online = false)
        // Wi-Fi comes and goes before the screen hears of it (the main thread waits meanwhile)
        fun until(state: ConnectionStateHolder.ConnectionState) {
            // Polls the shared state every 20 ms on the test thread and fails after 20 s.
            val deadline = System.currentTimeMillis() + 20_000
            while (ConnectionStateHolder.state.value != state) {
                check(System.currentTimeMillis() < deadline) { "the network stays" }
                Thread.sleep(20)
            }
        }
        TestDevice.connectWifi()
        until(ConnectionStateHolder.ConnectionState(true, true))
        // Every registered network callback is told that the network is lost.
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        until(ConnectionStateHolder.ConnectionState(false, false))
        // With no connection on a first start, a dialog asks for one.
        TestDevice.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(TestDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView)
            .contains(app.getString(R.string.splashscreen_no_internet_connection_and_first_start_dialog_text)))

        // Marking the first start as completed makes the next offline start go on to
        // PrivacyActivity instead of the dialog.
        preferences.initialAppStartCompleted = true
        start<Activity>(launcher, shown = false, online = false)
        opens(PrivacyActivity::class)
        TestDevice.connectWifi() // the device is online again for what comes after
        until(ConnectionStateHolder.ConnectionState(true, true))
    }

    @Test
    fun consentChosenInTheSettingsIsStoredAndApplied() {
        val consent = start<PrivacyActivity>(Intent(app, PrivacyActivity::class.java))
        val settings = consent.findViewById<View>(R.id.privacy_settings)
        // The first click shows the per-vendor switches. The second click, after the switches are
        // set, stores the choice and goes on.
        settings.performClick()
        assertTrue(consent.findViewById<View>(R.id.privacy_checkboxes).isShown)
        consent.findViewById<CompoundButton>(R.id.privacy_firebase_switch).isChecked = true
        consent.findViewById<CompoundButton>(R.id.privacy_mpsanalytics_switch).isChecked = false
        settings.performClick()
        opens(MainActivity::class)

        assertTrue(preferences.settingsStatisticsFirebaseLoggingEnabled)
        assertFalse(preferences.settingsMpsAnalyticsLoggingEnabled)
        // the choice goes to the statistics server
        val sent = WorkManager.getInstance(app).getWorkInfosByTag(PostDsgvoPermissionWorker.permissionTag("statistics_mpsanalytics_enabled"))
        // get() waits for the result of the WorkManager query.
        assertTrue(sent.get().isNotEmpty())
    }

    @Test
    fun mainScreenTabSwitchesItsPage() {
        val main = start<MainActivity>(MainActivity.createIntent(app))
        // Setting the selected item acts like a tap on the personal tab.
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = R.id.navigation_personal
        val host = main.supportFragmentManager.findFragmentById(R.id.nav_host_fragment_activity_main)!!
        // The NavHostFragment's primary navigation fragment is the page shown, and it changes
        // asynchronously, hence the wait.
        TestDevice.waitFor { host.childFragmentManager.primaryNavigationFragment is PersonalFragment }
    }

    @Test
    fun drawerItemOpensItsScreenOnceTheDrawerIsClosed() {
        val main = start<MainActivity>(MainActivity.createIntent(app))
        val drawer = main.findViewById<NavigationView>(R.id.nav_drawer)
        val layout = drawer.parent as DrawerLayout
        // the drawer slides as the device draws the window's frames
        val window = main.window.decorView
        // A bitmap canvas the size of the window, drawn into on each poll so the drawer's slide
        // moves on.
        val frame = Canvas(Bitmap.createBitmap(window.width, window.height, Bitmap.Config.ARGB_8888))
        layout.openDrawer(drawer)
        TestDevice.waitFor { window.draw(frame); layout.isDrawerOpen(drawer) }
        // The settings item is chosen while the drawer is open, and its screen is expected only
        // after the drawer has slid shut.
        drawer.menu.performIdentifierAction(R.id.nav_settings, 0)
        TestDevice.waitFor { window.draw(frame); !layout.isDrawerVisible(drawer) }
        opens(PreferenceActivity::class)
    }

    @Test
    fun imprintFetchedAtTheStartIsShownFromItsFileOffline() {
        TestDevice.register()
        val main = start<MainActivity>(MainActivity.createIntent(app))
        // the device goes offline once the app has checked its connection to the server
        TestDevice.waitFor { ConnectionStateHolder.state.value == ConnectionStateHolder.ConnectionState(true, true) }
        shadowOf(app.getSystemService(ConnectivityManager::class.java)).networkCallbacks.forEach { it.onLost(ShadowNetwork.newInstance(1)) }
        // isInternetConnected turns false once the lost network has reached the screen.
        TestDevice.waitFor { !main.isInternetConnected() }
        TestDevice.chooseInDrawer(main, R.id.nav_imprint)
        // BUNDLE_URL holds a local file path here, and the imprint is read from that file.
        val page = File(opens(InAppWebViewActivity::class).getStringExtra("BUNDLE_URL")!!)
        assertTrue("Impressum" in page.readText())
    }

    @Test
    fun pushTapOpensItsTargetThroughTheStart() {
        val page = TestDevice.base + "/pages/weather.html"
        // typeInt 5 becomes the notification's id, as getNotification(5) below relies on.
        NotificationUtil().showNotification(app, Push(weblinkUrl = page, typeInt = 5).apply { pushType = "PUSHTYPE_WEBLINK" })
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        // The notification is posted asynchronously, so the test waits for it.
        TestDevice.waitFor { manager.getNotification(5) != null }

        // Starting the tap's saved intent runs the same start as the launcher: consent first, then
        // the main screen, then the push's target.
        start<Activity>(shadowOf(manager.getNotification(5).contentIntent).savedIntent, shown = false)
        start<Activity>(opens(PrivacyActivity::class)).findViewById<View>(R.id.privacy_acceptall).performClick()
        start<MainActivity>(opens(MainActivity::class))
        // The web page opens with the push's weblinkUrl unchanged.
        assertEquals(page, opens(InAppWebViewActivity::class).getStringExtra("BUNDLE_URL"))
    }

    @Test
    fun deepLinkOpensItsShelfThroughTheStart() {
        // The link's host comes from the app's resources, so the app's intent filter matches it.
        // setPackage keeps resolution within the app.
        val link = Intent(Intent.ACTION_VIEW, Uri.parse("https://${app.getString(R.string.deeplink_host)}?action=openShelf&shelfKey=latest"))
            .setPackage(app.packageName)
        // resolveActivity finds which activity handles the link. Its name is set on the intent
        // because start() reads the component.
        val launcherActivity = app.packageManager.resolveActivity(link, 0)!!.activityInfo
        start<Activity>(link.setClassName(launcherActivity.packageName, launcherActivity.name), shown = false)
        start<Activity>(opens(PrivacyActivity::class)).findViewById<View>(R.id.privacy_acceptall).performClick()
        start<MainActivity>(opens(MainActivity::class))
        opens(GridShelfActivity::class)
    }

    @Test
    fun maintenanceThatTheStatusServiceReportsShowsItsSheetOnTheMainScreen() {
        TestDevice.register()
        // the publisher's status service reports a maintenance: the stand-in on a copy of its data, switched on
        val data = Files.createTempDirectory("maintenance").toFile()
        File("stubs/backend/data").copyRecursively(data)
        // Plain text replacement switches the maintenance flag on in the copy's publisher.json, so
        // it depends on that text's exact spacing.
        File(data, "publisher.json").let { it.writeText(it.readText().replace("\"maintenance\": {\"active\": false", "\"maintenance\": {\"active\": true")) }
        // A second server runs on the copy, on a free port, and its status path becomes the app's
        // emergency status URL.
        val status = "http://127.0.0.1:${BackendServer(data).start(0)}/maintenance/status"
        val component = APAWlApp[app].appComponent
        val repository = component.get(LocalDataRepository::class.java)
        // The stored application settings are read, given the new URL and written back; the !!
        // requires settings to be stored already.
        runBlocking { repository.insertOrUpdateApplicationSettings(repository.getApplicationSettings()!!.apply { emergencyStatusUrl = status }) }
        preferences.lastMaintenanceCheckTimestamp = 0L
        val main = start<MainActivity>(MainActivity.createIntent(app))
        // The start alone shows no maintenance sheet.
        assertTrue(main.supportFragmentManager.fragments.none { it is QuadaVanBottomSheetFragment })

        // the status is asked for (as after a call that the server refused) by the app of a later start, whose status
        // client takes the credentials of the settings stored by then
        val service = AppModule(app).provideMaintenanceApiService(MaintenanceRetrofitHelper(), repository)
        val maintenance = MaintenanceManager(preferences, service, repository, component.get(AssetSettings::class.java))
        // checkMaintenance runs on the test thread, and the sheet then appears on the main screen,
        // hence the wait.
        runBlocking { maintenance.checkMaintenance() }
        TestDevice.waitFor { main.supportFragmentManager.fragments.any { it is QuadaVanBottomSheetFragment } }
        // single() also requires that exactly one sheet was added.
        val sheet = main.supportFragmentManager.fragments.filterIsInstance<QuadaVanBottomSheetFragment>().single()
        assertTrue(TestDevice.texts(sheet.requireDialog().window!!.decorView).contains(app.getString(R.string.quadavan_maintenance_text)))
    }

    @Test
    fun deviceLogThatTheServerSwitchesOnSendsTheAppsEventsToTheRemoteLog() {
        // each start is a new run of the app (a new process, on its own stored data)
        fun newRun() {
            // The last run's screens are destroyed and forgotten.
            tearDown().also { screens.clear() }
            TestDevice.newProcess()
            // The last run's lifecycle callbacks are dropped before app.onCreate sets up the
            // Application again.
            AppLifecycleTracker.callbacks.clear()
            app.unregisterActivityLifecycleCallbacks(AppLifecycleTracker.getInstance())
            app.onCreate()
        }
        newRun()
        start<Activity>(launcher, shown = false)
        start<PrivacyActivity>(opens(PrivacyActivity::class)).findViewById<View>(R.id.privacy_acceptall).performClick()
        opens(MainActivity::class)
        // the server switches the device log on for this device: the next start sends the app's events to the remote log
        val device = TestDevice.server.store.devices[preferences.deviceId]!!
        // The flag is set on the shared server's record before the second run starts.
        device.fields["deviceLog"] = JsonPrimitive(true)
        newRun()
        start<Activity>(launcher, shown = false)
        start<MainActivity>(opens(MainActivity::class))
        // The second run's events reach the server's remote log.
        TestDevice.waitFor { TestDevice.server.store.remoteLogs.isNotEmpty() }
        // Set back so that later tests on the same shared server don't send remote logs.
        device.fields["deviceLog"] = JsonPrimitive(false)
    }

    @Test
    fun developerMenuShowsTheDeviceInfos() {
        TestDevice.register()
        // Developer mode adds the developer items to the drawer.
        preferences.developerMode = true
        val main = start<MainActivity>(MainActivity.createIntent(app))
        TestDevice.chooseInDrawer(main, R.id.dev_menu_deviceinfos)
        TestDevice.waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        // The device info dialog lists the stored device id.
        assertTrue(TestDevice.texts(ShadowDialog.getLatestDialog().window!!.decorView).contains("Device-id: ${preferences.deviceId}"))
    }

    @Test
    fun notificationTestButtonPostsANotification() {
        start<Activity>(Intent(app, NotificationTestActivity::class.java)).findViewById<View>(R.id.btn_textnotification2).performClick()
        val manager = shadowOf(app.getSystemService(NotificationManager::class.java))
        TestDevice.waitFor {
            // orEmpty keeps notifications that have no text from failing the check.
            manager.allNotifications.any { it.extras.getString(Notification.EXTRA_TEXT).orEmpty().startsWith("Test 2 (no image)") }
        }
    }

    @Test
    fun restTestScreenGetsTheStandInsRegions() {
        start<Activity>(Intent(app, TestRestApiActivity::class.java)).findViewById<View>(R.id.btn_getRegions).performClick()
        TestDevice.waitFor {
            // The screen logs its result, and the test reads Robolectric's captured log for both
            // region names.
            ShadowLog.getLogs().any { it.msg.startsWith("getRegions: ") && "Nord" in it.msg && "Süd" in it.msg }
        }
    }

    /** The screens go as the app ends (their handlers of the app's events with them). */
    @After
    fun tearDown() = screens.forEach { it.pause().stop().destroy() }

    /** Starts the screen through the intent; the launcher's own window stays under the system's splash screen. */
    private fun <T : Activity> start(intent: Intent, shown: Boolean = true, online: Boolean = true): T {
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(intent.component!!.className) as Class<T>
        // create, start, postCreate and resume bring the activity to the foreground, and visible()
        // then attaches its window only when shown.
        val screen = Robolectric.buildActivity(type, intent).create().start().postCreate(null).resume()
        if (shown) screen.visible()
        screens += screen
        // Wi-Fi connects after the screen is up, so the screen sees the connection arrive.
        if (online) TestDevice.connectWifi()
        return screen.get()
    }

    /** The app opens the screen: its intent. */
    private fun opens(screen: KClass<out Activity>): Intent {
        // Set by the wait below to the intent that matched.
        var opened: Intent? = null
        // nextStartedActivity removes each intent it returns, so intents for other screens seen
        // while waiting are dropped, and a later opens() can't find them.
        TestDevice.waitFor(60) { shadowOf(app).nextStartedActivity?.takeIf { it.component?.className == screen.java.name }?.also { opened = it } != null }
        return opened!!
    }
}
