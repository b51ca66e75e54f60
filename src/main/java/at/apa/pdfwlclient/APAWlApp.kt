/*
 * Application entry point. onCreate builds the AppComponent, hands objects from it to AppWiring,
 * and then starts Firebase, the statistics frameworks and the issue loader, in that order.
 * Afterwards the lifecycle tracker drives onAppStateChanged, which switches network observation
 * and the statistics foreground notices. The companion gives static access to the app and its
 * component, either from any Context or from the instance stored in onCreate.
 */
package at.apa.pdfwlclient

import android.app.Application
import android.content.Context
import androidx.work.Configuration
import app.assets.NetworkHelper
import app.component.AppComponent
import app.di.AppWiring
import app.download.IssueLoader
import app.prefs.AppPreferences
import app.session.SessionTracker
import app.stats.StatsManager
import app.ui.AppLifecycleTracker
import app.ui.CrashlyticsController
import app.ui.FileUtil
import config.BuildConfig
import okhttp3.OkHttpClient
import timber.log.Timber

/**
 * The application: creates the component, takes the app-wide helpers from it (through
 * [AppWiring]), starts logging, Firebase, the statistics frameworks and the issue loader, and watches the network while the
 * app is in the foreground.
 */
class APAWlApp : Application(), AppLifecycleTracker.AppStateCallback, Configuration.Provider {

    /**
     * Only onCreate assigns it; other code reads it through appComponent(context).
     */
    lateinit var appComponent: AppComponent
        private set

    lateinit var sessionTracker: SessionTracker
    lateinit var fileUtil: FileUtil
    lateinit var crashlyticsController: CrashlyticsController
    lateinit var issueLoader: IssueLoader
    lateinit var networkHelper: NetworkHelper
    lateinit var appPreferences: AppPreferences
    lateinit var statsManager: StatsManager

    /**
     * Because this is a getter, every read builds a fresh default Configuration.
     */
    override val workManagerConfiguration: Configuration get() = Configuration.Builder().build()

    override fun onCreate() {
        super.onCreate()
        // Stored first, so getInstance already works for code called during the rest of onCreate.
        instance = this
        // Planted before the component is built, so log calls made while wiring already reach a
        // tree.
        Timber.plant(Timber.DebugTree())
        appComponent = AppComponent(this)
        // The fields read below (crashlyticsController, statsManager, issueLoader) are lateinit,
        // and reading one before it is assigned throws UninitializedPropertyAccessException, so
        // these calls must stay ahead of them.
        AppWiring.setSettingsStore(this, appComponent.get(SessionTracker::class.java))
        AppWiring.setAccountManager(this, appComponent.get(FileUtil::class.java))
        AppWiring.setConsentStore(this, appComponent.get(CrashlyticsController::class.java))
        AppWiring.setImageLoader(this, appComponent.get(IssueLoader::class.java))
        AppWiring.setDownloadManager(this, appComponent.get(NetworkHelper::class.java))
        AppWiring.setFeatureFlags(this, appComponent.get(AppPreferences::class.java))
        AppWiring.setAnalyticsTracker(this, appComponent.get(StatsManager::class.java))

        crashlyticsController.initializeFirebase()
        // the frameworks the user allowed (and those that need no consent) hear the events of every start
        statsManager.initFrameworks()
        issueLoader.start()
        // Registers this app for onAppStateChanged and passes activity lifecycle events to the
        // tracker's shared instance.
        AppLifecycleTracker.register(this)
        registerActivityLifecycleCallbacks(AppLifecycleTracker.getInstance())
    }

    override fun onAppStateChanged(state: AppLifecycleTracker.AppState) {
        // Every state other than FOREGROUND counts as background, both for network observation and
        // for the statistics notices.
        if (state == AppLifecycleTracker.AppState.FOREGROUND) networkHelper.startObserving() else networkHelper.stopObserving()
        if (state == AppLifecycleTracker.AppState.FOREGROUND) statsManager.notifyAppForeground() else statsManager.notifyAppBackground()
    }

    /**
     * Debug builds log every request of the client under the tag.
     */
    fun configureDebugClient(builder: OkHttpClient.Builder, tag: String) {
        // Logs only the method and URL, then passes the request on unchanged; headers and bodies
        // are not logged.
        builder.addInterceptor { chain ->
            Timber.tag(tag).d("%s %s", chain.request().method, chain.request().url)
            chain.proceed(chain.request())
        }
    }

    companion object {
        /**
         * Set in onCreate; reading it through getInstance before that throws
         * UninitializedPropertyAccessException.
         */
        private lateinit var instance: APAWlApp

        /**
         * Casts the application context, so it throws ClassCastException if the application is of
         * another class; from and appComponent both go through this.
         */
        @JvmStatic
        operator fun get(context: Context): APAWlApp = context.applicationContext as APAWlApp

        @JvmStatic
        fun from(context: Context) = get(context)

        @JvmStatic
        fun appComponent(context: Context) = get(context).appComponent

        @JvmStatic
        fun getInstance() = instance

        @JvmStatic
        fun isDebug() = BuildConfig.DEBUG
    }
}
