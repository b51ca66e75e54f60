package app.download

import android.app.Application
import android.os.Looper
import androidx.room.Room
import androidx.work.Configuration
import androidx.work.WorkManager
import app.data.DataManager
import app.data.LocalDataRepository
import app.data.MaintenanceManager
import app.error.ErrorMapper
import app.mpsanalytics.MpsAnalyticsWorker
import app.network.BookmarkSync
import app.network.RetrofitHelper
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.remotelog.RemoteLogWorker
import app.stats.StatsManager
import app.stats.mps.MpsStatsWorker
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.FileUtil
import app.http.HttpClient
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import backend.BackendServer
import kotlinx.coroutines.delay
import kotlinx.coroutines.withTimeout
import org.robolectric.Shadows.shadowOf
import retrofit2.Retrofit
import java.io.File

/**
 * The app's data and download classes wired as AppModule and AppModule2 wire them, against the
 * backend stand-in (BASE_URL pointed at it).
 */
class AppGraph(val context: Application) {
    val server = BackendServer(File("stubs/backend/data"))
    val base = "http://127.0.0.1:${server.start(0)}".also { System.setProperty("BASE_URL", it) }
    val db: MpsRoomDb = Room.databaseBuilder(context, MpsRoomDb::class.java, "db_mps.db").build()
    val repository = with(db) {
        LocalDataRepository(
            this, issueDao(), sectionQueries(), articleTilesIssueNameQueries(), regionQueryDao(), addonDao(),
            articleTilesIssueNameLookupDao(), multishelfRowConfigRepository(), deviceDao(), regionDao(), regionSelectionDao(),
            clientUpdateInfoLoader(), podcastDao(), clientUpdateInfoDao(), applicationSettingsDao(), aboSettingsDao(),
            applicationFeaturesDao(), dashboardConfigDao(), multishelfRowConfigDao(), articleTilesIssueDao(), regionLookupDao(),
            cacheLookupDao(), loadableItemDao(), regionGroupWithRegionsDao(), articleTilesGroupRepository(), articleTilesGroupDao()
        )
    }
    val prefs = AppPreferences(context)
    val assets = AssetSettings(context)
    val dateUtil = DateUtil(context, prefs, repository)
    val fileUtil = FileUtil(context)
    val deviceHelper = DeviceHelper(context, prefs)
    val workManager: WorkManager = WorkManager.getInstance(context.also { runCatching { WorkManager.initialize(it, Configuration.Builder().build()) } })
    private val retrofit: Retrofit = RetrofitHelper().createRetrofit(context, prefs, assets)
    val dataManager = DataManager(
        ErrorMapper(context, dateUtil), repository, dateUtil, retrofit.create(at.apa.pdfwlclient.data.remote.ApiService::class.java),
        assets, deviceHelper, MaintenanceManager(prefs, retrofit.create(at.apa.pdfwlclient.data.remote.MaintenanceApiService::class.java), repository, assets),
        retrofit.create(at.apa.pdfwlclient.data.remote.OAuth2TokenApiService::class.java), prefs,
        retrofit.create(RemoteLogApiService::class.java), workManager
    )
    val statsManager = StatsManager(
        context, dataManager, dateUtil, workManager, prefs, RemoteLogWorker(context, assets, prefs, deviceHelper, dateUtil, dataManager),
        MpsStatsWorker(assets, prefs, workManager), MpsAnalyticsWorker(assets, prefs)
    )
    val bookmarkSync = BookmarkSync(dataManager, prefs, dateUtil)
    val loginHelper = LoginHelper(context, dataManager, statsManager, prefs, assets, bookmarkSync)
    val tracker = GroupDownloadTracker()
    val issueLoader = IssueLoader(
        IssueLoader2(
            context, dataManager, prefs, HttpClient(), fileUtil,
            LoadableItemParser(dataManager, deviceHelper, dateUtil, IssueXmlParser(dateUtil)), loginHelper, statsManager, tracker
        )
    )

    /**
     * Waits until [done], running meanwhile what the app posts to the main thread (the issue
     * event collectors of the open-issue classes run there).
     */
    suspend fun waitFor(done: () -> Boolean) = withTimeout(30_000) {
        while (!done()) {
            shadowOf(Looper.getMainLooper()).idle()
            delay(50)
        }
    }

    fun close() {
        issueLoader.stop()
        // Lets the main-thread collectors take the last events before Robolectric clears the main looper.
        repeat(10) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(30) }
        db.close()
        server.stop()
        System.clearProperty("BASE_URL")
    }
}
