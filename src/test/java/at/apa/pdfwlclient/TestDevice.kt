/*
 * Shares the device setup and driving helpers of the screen and job tests. A local backend server
 * starts on the first read of base and is reached through the BASE_URL property. pointAppAtBackend
 * and newProcess belong in a test class's @BeforeClass, setUp before the app is first used in each
 * test, and the rest while the test runs. setUp's uncaught-exception handler fills crash, which
 * idle rethrows on the test thread, and its lifecycle callback fills screens, which the next setUp
 * ends. idle and waitFor let the main looper and the app's own threads progress; texts and picture
 * turn a screen into printable text and a PNG.
 */
package at.apa.pdfwlclient

import android.app.Activity
import android.app.Application
import android.content.Context
import android.content.pm.PackageInfo
import android.graphics.Bitmap
import android.graphics.Canvas
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.os.Bundle
import android.os.Environment
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.core.view.GravityCompat
import androidx.drawerlayout.widget.DrawerLayout
import androidx.work.impl.WorkManagerImpl
import app.data.DataManager
import app.download.IssueLoader
import app.prefs.AppPreferences
import app.ui.AppLifecycleTracker
import app.splash.SplashPresenter
import at.apa.pdfwlclient.data.remote.RemoteResult
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.whitelabel.R
import androidx.test.platform.app.InstrumentationRegistry
import backend.BackendServer
import com.google.android.gms.common.ConnectionResult
import com.google.android.gms.common.GoogleApiAvailability
import com.google.android.material.navigation.NavigationView
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Implementation
import org.robolectric.annotation.Implements
import org.robolectric.shadows.ShadowBuild
import org.robolectric.shadows.ShadowEnvironment
import org.robolectric.shadows.ShadowNetwork
import org.robolectric.shadows.ShadowNetworkCapabilities
import org.robolectric.shadows.ShadowNetworkInfo
import org.robolectric.shadows.ShadowWebView
import kotlinx.coroutines.Job
import kotlinx.coroutines.runBlocking
import java.io.File
import java.nio.ByteBuffer
import java.time.Duration

/**
 * The host's part for the start and the job tests: the backend stand-in on this machine with the
 * app's base URL setting pointed at it, and a device as a real one is (Play services, a WebView
 * package, mounted storage, Wi-Fi). Test classes that start screens add
 * `@Config(shadows = [TestDevice.PlayServices::class], instrumentedPackages = ["com.google.android.gms.common"])`.
 */
object TestDevice {

    /** The device's Play services: installed and up to date. */
    @Implements(GoogleApiAvailability::class)
    class PlayServices {
        /**
         * Answers for any context; the shadow applies only because test classes instrument the gms
         * common package.
         */
        @Implementation
        fun isGooglePlayServicesAvailable(context: Context): Int = ConnectionResult.SUCCESS
    }

    /** The stand-in (its store shows what the app sent); [base] starts it, once for the whole test run. */
    val server = BackendServer(File("stubs/backend/data"), log = System.getProperty("backend.log") != null)

    /** The stand-in's address; the first use starts it. */
    val base: String by lazy { "http://127.0.0.1:${server.start(0)}".also { println("Backend stand-in on $it") } }

    /**
     * The app builds its API client with the base URL once, as the Application starts, which is before a
     * test begins: each test class that starts screens calls this from its @BeforeClass.
     */
    fun pointAppAtBackend() {
        // Reading base starts the server on the first call; the port in the URL is whatever
        // server.start(0) returned.
        System.setProperty("BASE_URL", base)
    }

    /**
     * The process's singletons (WorkManager's instance, the app's database) outlive a test's app in the test
     * run: from a test class's @BeforeClass, this lets the next app start as in a new process, with workers
     * created in that app.
     */
    fun newProcess() {
        // the ended app's issue loader stays subscribed to the process-wide event bus (on IO threads): it would load the
        // next app's issue into its own database and announce it readable before the next app has it
        (RuntimeEnvironment.application as? APAWlApp)?.issueLoader?.let { loader ->
            (IssueLoader::class.java.getDeclaredField("subscriptionJob").apply { isAccessible = true }.get(loader) as Job?)?.cancel()
        }
        // With WorkManager's static instances cleared, the next getInstance builds one for the
        // next Application instead of returning the one bound to the ended app; the fields are
        // static, so the target object is null.
        listOf("sDelegatedInstance", "sDefaultInstance").forEach { WorkManagerImpl::class.java.getDeclaredField(it).apply { isAccessible = true }.set(null, null) }
        // The database singleton likewise, so the next app opens its own database.
        MpsRoomDb::class.java.getDeclaredField("instance").apply { isAccessible = true }.set(null, null)
    }

    /** Points the app at the stand-in and sets the device up; call before the app's first use in a test. */
    fun setUp() {
        // as the platform does, an exception that no thread catches ends the app: here, the test
        Thread.setDefaultUncaughtExceptionHandler { thread, e ->
            // Firebase stays from an earlier test's app: its sessions' service went with that app
            if (e.stackTrace.none { it.className.startsWith("com.google.firebase.sessions.") })
                // Only the first crash is kept until idle reports it; a crash whose stack passes
                // through Firebase sessions classes is dropped.
                crash = crash ?: IllegalStateException("The app crashed in ${thread.name}", e)
        }
        val application = RuntimeEnvironment.getApplication()
        // Set again for each test; reading base here also starts the server if no @BeforeClass
        // did.
        System.setProperty("BASE_URL", base)
        // each test is a new run of the app, but the JVM keeps what the app holds for the whole process: the
        // screens that the last run left end (with them their collectors of the app's events, such as a push),
        // and the app comes to the foreground (and observes the network) as in a new process
        val host = InstrumentationRegistry.getInstrumentation()
        // Every step runs in runCatching, so one that throws does not skip the other steps or the
        // remaining screens.
        screens.filter { !it.isDestroyed }.forEach { screen ->
            listOf(host::callActivityOnPause, host::callActivityOnStop, host::callActivityOnDestroy).forEach { runCatching { it(screen) } }
        }
        // From here the list holds only activities created in this run.
        screens.clear()
        // Records every activity the app creates, whoever starts it, so the next setUp can end it.
        application.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
            override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) { screens += activity }
            override fun onActivityStarted(activity: Activity) {}
            override fun onActivityResumed(activity: Activity) {}
            override fun onActivityPaused(activity: Activity) {}
            override fun onActivityStopped(activity: Activity) {}
            override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}
            override fun onActivityDestroyed(activity: Activity) {}
        })
        // Callbacks from earlier test apps are dropped. Then the tracker's state and activity map
        // reset, so the first screen counts as the app coming to the foreground.
        AppLifecycleTracker.callbacks.retainAll { it === application }
        AppLifecycleTracker::class.java.getDeclaredField("currentState").apply { isAccessible = true }.set(null, null)
        (AppLifecycleTracker::class.java.getDeclaredField("activityStates").apply { isAccessible = true }.get(null) as MutableMap<*, *>).clear()
        // The build fields describe a user build signed with release keys.
        ShadowBuild.setManufacturer("Google")
        ShadowBuild.setBrand("google")
        ShadowBuild.setModel("Pixel 8")
        ShadowBuild.setDevice("shiba")
        ShadowBuild.setProduct("shiba")
        ShadowBuild.setHardware("shiba")
        ShadowBuild.setFingerprint("google/shiba/shiba:15/AP4A.250105.002/12701944:user/release-keys")
        ShadowBuild.setTags("release-keys")
        ShadowBuild.setType("user")
        // External storage reports mounted, so the app finds it available.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED)
        // A WebView package with a name and version is reported as installed.
        ShadowWebView.setCurrentWebViewPackage(PackageInfo().apply { packageName = "com.google.android.webview"; versionName = "131.0.6778.135" })
        // the native graphics library looks up its Java classes once, on the first thread that uses it: let
        // that be the main thread (from an image loader's thread the lookup fails and the runtime aborts)
        Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888).copyPixelsToBuffer(ByteBuffer.allocate(4))
    }

    /** The device as the start leaves it: registered with the stand-in, settings and regions fetched, consent given. */
    fun register() {
        // Needs the app's own Application; a test configured with a plain one fails on this cast.
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        // runBlocking lets registration and the init calls finish before the method returns; a
        // failed registration ends the test with "not registered".
        runBlocking {
            check(app.appComponent.get(DataManager::class.java).registerDevice() is RemoteResult.Success) { "not registered" }
            // The same init calls the splash screen makes, fetching settings and regions.
            app.appComponent.get(SplashPresenter::class.java).doAllNecessaryInitCalls()
        }
        // With the privacy dialog marked as shown, the consent screen does not come up in a later
        // start.
        app.appComponent.get(AppPreferences::class.java).privacyDialogShown = true
    }

    /** The user picks [itemId] in the main screen's drawer; the screen acts on it once the drawer has closed. */
    fun chooseInDrawer(main: Activity, itemId: Int) {
        // The drawer's parent is cast to DrawerLayout, so the NavigationView must sit directly in
        // it.
        val drawer = main.findViewById<NavigationView>(R.id.nav_drawer)
        (drawer.parent as DrawerLayout).openDrawer(GravityCompat.START, false)
        // performIdentifierAction returns false when no item has that id, which the check turns
        // into a failure; opening and closing pass false for no animation.
        check(drawer.menu.performIdentifierAction(itemId, 0)) { "no such item in the drawer" }
        (drawer.parent as DrawerLayout).closeDrawer(GravityCompat.START, false)
    }

    /**
     * Robolectric has no Android keystore, so the app's encrypted store (the tracker's key) is never made; once the
     * app has tried, a plain store stands in for it.
     */
    fun plainSecureStore() {
        val app = RuntimeEnvironment.getApplication() as APAWlApp
        // A fixed wait giving the app's attempt at the encrypted store time to end before the
        // field is replaced.
        Thread.sleep(300)
        // Only the component's AppPreferences instance gets the private secure_test file; other
        // instances keep their own field.
        AppPreferences::class.java.getDeclaredField("securePrefs").apply { isAccessible = true }
            .set(app.appComponent.get(AppPreferences::class.java), app.getSharedPreferences("secure_test", Context.MODE_PRIVATE))
    }

    /** Wi-Fi comes up as the device's network, with internet that the system has validated: the callbacks the app registered hear of it. */
    fun connectWifi() {
        val connectivity = RuntimeEnvironment.getApplication().getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
        // Network id 1 is the one handed to setNetworkCapabilities and to the callbacks.
        val network = ShadowNetwork.newInstance(1)
        val capabilities = ShadowNetworkCapabilities.newInstance()
        // Wi-Fi transport with validated internet, so a check for any one of them passes.
        shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        shadowOf(capabilities).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        // The legacy NetworkInfo is set too, so code reading it sees the same connection as code
        // reading capabilities.
        shadowOf(connectivity).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
            ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED))
        shadowOf(connectivity).setNetworkCapabilities(network, capabilities)
        // Only callbacks already registered hear onAvailable; one registered later learns of the
        // network only by asking.
        shadowOf(connectivity).networkCallbacks.forEach { it.onAvailable(network) }
    }

    /**
     * Volatile because the handler writes it on the crashed thread while idle reads it on the test
     * thread.
     */
    @Volatile private var crash: Throwable? = null

    /**
     * Filled by setUp's lifecycle callback; only setUp reads and clears it.
     */
    private val screens = mutableListOf<Activity>()

    /** Lets the app work: the main thread runs what is due, the app's own threads their part. */
    fun idle() {
        // The crash is cleared before it is thrown, so it is reported once.
        crash?.let { crash = null; throw it }
        // Advances the main looper's clock by 50 ms, running every task due by then.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // Real sleep gives the app's background threads wall time, which the looper's simulated
        // clock does not.
        Thread.sleep(50)
    }

    /** Lets the app work until the condition holds. */
    fun waitFor(seconds: Int = 20, condition: () -> Boolean) {
        val deadline = System.currentTimeMillis() + seconds * 1000L
        // The condition is checked before each idle, so one already true returns at once; past the
        // deadline, the next false result fails with "timed out".
        while (!condition()) {
            check(System.currentTimeMillis() < deadline) { "timed out" }
            idle()
        }
    }

    /** The visible texts under a view, in order. */
    fun texts(view: View): List<String> = when {
        // INVISIBLE or GONE views and everything under them give nothing.
        view.visibility != View.VISIBLE -> emptyList()
        // Whitespace runs collapse and ends are trimmed: "Text of\n n2. " gives "Text of n2.";
        // null or blank text gives no entry. Buttons are TextViews and count.
        view is TextView -> listOfNotNull(view.text?.toString()?.replace(Regex("\\s+"), " ")?.trim()?.takeIf { it.isNotEmpty() })
        // Children are visited depth first in index order.
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }

    /** Saves a picture of the activity's window (native graphics mode) and returns its file. */
    fun picture(activity: Activity, file: File): File {
        val root = activity.window.decorView
        // A width of 0 means the window was never laid out; it is laid out at display size so the
        // picture is not empty.
        if (root.width == 0) {
            val metrics = activity.resources.displayMetrics
            root.measure(View.MeasureSpec.makeMeasureSpec(metrics.widthPixels, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(metrics.heightPixels, View.MeasureSpec.EXACTLY))
            root.layout(0, 0, metrics.widthPixels, metrics.heightPixels)
        }
        // createBitmap rejects a zero size, hence at least 1×1.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        file.parentFile?.mkdirs()
        // use closes the stream even if compress throws.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        return file
    }
}
