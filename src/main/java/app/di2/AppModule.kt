/*
 * Dagger module that builds the app-wide object graph from the Application: the Room database and
 * the DAOs taken from it, the LocalDataRepository that bundles them, the Retrofit API services,
 * DataManager, the download loaders and the audio and TTS players. Every provider here is
 * @Singleton, so within its component Dagger calls each one at most once and hands that instance
 * to every later injection site. Data flows upward: DAOs feed LocalDataRepository, which joins the
 * API services, WorkManager and ErrorMapper in DataManager, which in turn feeds ContentLoader,
 * AudioPlayer and TtsPlayer. The remote-log and maintenance services block the injecting thread
 * while they are built, because their builders need the repository.
 */
package app.di2

import android.app.Application
import android.content.Context
import androidx.work.WorkManager
import app.assets.NetworkHelper
import app.audio.AudioPlayer
import app.data.DataManager
import app.data.LocalDataRepository
import app.data.MaintenanceManager
import app.database.AboSettingsDao
import app.database.AddonDao
import app.database.ApplicationFeaturesDao
import app.database.ApplicationSettingsDao
import app.database.ArticleTilesGroupDao
import app.database.ArticleTilesGroupRepository
import app.database.ArticleTilesIssueDao
import app.database.ArticleTilesIssueNameLookupDao
import app.database.ArticleTilesIssueNameQueries
import app.database.CacheLookupDao
import app.database.ClientUpdateInfoDao
import app.database.ClientUpdateInfoLoader
import app.database.DashboardConfigDao
import app.database.DeviceDao
import app.database.IssueDao
import app.database.LoadableItemDao
import app.database.MultishelfRowConfigDao
import app.database.MultishelfRowConfigRepository
import app.database.PodcastDao
import app.database.RegionDao
import app.database.RegionGroupWithRegionsDao
import app.database.RegionLookupDao
import app.database.RegionQueryDao
import app.database.RegionSelectionDao
import app.database.SectionQueries
import app.download.GroupDownloadTracker
import app.download.IssueLoader
import app.download.ContentLoader
import app.download.LoadableItemParser
import app.error.ErrorMapper
import app.http.HttpClient
import app.network.MaintenanceRetrofitHelper
import app.network.OAuth2TokenRetrofitHelper
import app.network.RemoteLogRetrofitHelper
import app.network.RetrofitHelper
import app.notification.NotificationUtil
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.LoginHelper
import app.stats.StatsManager
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.FileUtil
import at.apa.pdfwlclient.audio.tts.TtsPlayer
import at.apa.pdfwlclient.data.local.room.MpsRoomDb
import at.apa.pdfwlclient.data.remote.ApiService
import at.apa.pdfwlclient.data.remote.MaintenanceApiService
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService
import at.apa.pdfwlclient.data.remote.RemoteLogApiService
import dagger.Module
import dagger.Provides
import javax.inject.Singleton
import kotlinx.coroutines.runBlocking

/**
 * The Application passed in here is returned as the Context binding and handed directly to the
 * Retrofit builders, so the component must be created with this module before any of these
 * bindings can resolve.
 */
@Module
class AppModule(private val mApplication: Application) {

    @Provides
    @Singleton
    fun provideContext(): Context {
        // Returning the Application rather than an Activity means every Context-taking binding in
        // the graph gets an object that lives as long as the process.
        return mApplication
    }

    @Provides
    @Singleton
    fun providePageDao(context: Context): ArticleTilesIssueNameQueries {
        // Each DAO provider asks MpsRoomDb.getDatabase for the database and takes one accessor
        // from it. Dagger binds by return type, not method name, so this one fills every
        // ArticleTilesIssueNameQueries parameter, such as pageDao in provideDatabaseHelper.
        return MpsRoomDb.getDatabase(context).articleTilesIssueNameQueries()
    }

    @Provides
    @Singleton
    fun provideRegionQueryDao(context: Context): RegionQueryDao {
        // The RegionQueryDao bound here reaches LocalDataRepository as its sectionDao argument.
        return MpsRoomDb.getDatabase(context).regionQueryDao()
    }

    @Provides
    @Singleton
    fun provideRegionGroupDao(context: Context): RegionSelectionDao {
        return MpsRoomDb.getDatabase(context).regionSelectionDao()
    }

    @Provides
    @Singleton
    fun provideBlockDao(context: Context): ArticleTilesIssueNameLookupDao {
        return MpsRoomDb.getDatabase(context).articleTilesIssueNameLookupDao()
    }

    @Provides
    @Singleton
    fun provideNewsItemDao(context: Context): MultishelfRowConfigRepository {
        // The MultishelfRowConfigRepository bound here arrives in provideDatabaseHelper as
        // newsItemDao.
        return MpsRoomDb.getDatabase(context).multishelfRowConfigRepository()
    }

    @Provides
    @Singleton
    fun provideArticleTilesItemDao(context: Context): ArticleTilesGroupRepository {
        // The ArticleTilesGroupRepository bound here arrives in provideDatabaseHelper as
        // articleTilesItemDao.
        return MpsRoomDb.getDatabase(context).articleTilesGroupRepository()
    }

    @Provides
    @Singleton
    fun provideBookmarkDao(context: Context): PodcastDao {
        // The PodcastDao bound here arrives in provideDatabaseHelper as bookmarkDao.
        return MpsRoomDb.getDatabase(context).podcastDao()
    }

    @Provides
    @Singleton
    fun provideSyncManager(context: Context, dataManager: DataManager, statsManager: StatsManager): AudioPlayer {
        // AudioPlayer needs DataManager, so the first injection of it also builds DataManager and
        // every API service it takes, including the remote-log service that is built under
        // runBlocking.
        return AudioPlayer(context, dataManager, statsManager)
    }

    @Provides
    @Singleton
    fun provideWorkManager(context: Context): WorkManager {
        // WorkManager.getInstance(context) returns the process-wide WorkManager; in this module it
        // is passed on to DataManager.
        return WorkManager.getInstance(context)
    }

    @Provides
    @Singleton
    fun provideTtsManager(context: Context, preferencesHelper: AppPreferences, dataManager: DataManager, statsManager: StatsManager, deviceHelper: DeviceHelper, assetsHelper: AssetSettings): TtsPlayer {
        // Because DataManager and StatsManager are scoped, TtsPlayer shares the same instances
        // that AudioPlayer receives.
        return TtsPlayer(context, preferencesHelper, dataManager, statsManager, deviceHelper, assetsHelper)
    }

    @Provides
    @Singleton
    fun provideApaExceptionHandler(context: Context, dateUtil: DateUtil): ErrorMapper {
        // ErrorMapper combines the Application context with the DateUtil binding and becomes
        // DataManager's first constructor argument.
        return ErrorMapper(context, dateUtil)
    }

    @Provides
    @Singleton
    fun provideDatabaseHelper(
                              roomDb: MpsRoomDb,
                              issueDao: IssueDao,
                              subIssueDao: SectionQueries,
                              pageDao: ArticleTilesIssueNameQueries,
                              sectionDao: RegionQueryDao,
                              addonDao: AddonDao,
                              blockDao: ArticleTilesIssueNameLookupDao,
                              newsItemDao: MultishelfRowConfigRepository,
                              deviceDao: DeviceDao,
                              regionDao: RegionDao,
                              regionGroupDao: RegionSelectionDao,
                              regionGroupWithRegionsDao: ClientUpdateInfoLoader,
                              bookmarkDao: PodcastDao,
                              clientUpdateInfoDao: ClientUpdateInfoDao,
                              applicationSettingsDao: ApplicationSettingsDao,
                              aboSettingsDao: AboSettingsDao,
                              applicationFeaturesDao: ApplicationFeaturesDao,
                              dashboardWidgetConfigDao: DashboardConfigDao,
                              multishelfRowConfigDao: MultishelfRowConfigDao,
                              podcastProgressDao: ArticleTilesIssueDao,
                              cacheObjectDao: RegionLookupDao,
                              contentGroupDao: CacheLookupDao,
                              loadableItemDao: LoadableItemDao,
                              contentGroupWithLoadableItemsDao: RegionGroupWithRegionsDao,
                              articleTilesGroupDao: ArticleTilesGroupDao,
                              articleTilesItemDao: ArticleTilesGroupRepository
    ): LocalDataRepository {
        // Arguments are positional, so their order must keep matching LocalDataRepository's
        // constructor. The last two are passed in the reverse of the parameter order,
        // articleTilesItemDao before articleTilesGroupDao, and several parameter names differ from
        // their types; the type decides what Dagger injects.
        return LocalDataRepository(
            roomDb,
            issueDao,
            subIssueDao,
            pageDao,
            sectionDao,
            addonDao,
            blockDao,
            newsItemDao,
            deviceDao,
            regionDao,
            regionGroupDao,
            regionGroupWithRegionsDao,
            bookmarkDao,
            clientUpdateInfoDao,
            applicationSettingsDao,
            aboSettingsDao,
            applicationFeaturesDao,
            dashboardWidgetConfigDao,
            multishelfRowConfigDao,
            podcastProgressDao,
            cacheObjectDao,
            contentGroupDao,
            loadableItemDao,
            contentGroupWithLoadableItemsDao,
            articleTilesItemDao,
            articleTilesGroupDao
        )
    }

    @Provides
    @Singleton
    fun provideRetrofitHelper(): RetrofitHelper {
        // This helper is built with no arguments. In this module only provideApiService uses it,
        // passing the Application and settings at that point.
        return RetrofitHelper()
    }

    @Provides
    @Singleton
    fun provideOAuth2TokenApiRetrofitHelper(): OAuth2TokenRetrofitHelper {
        return OAuth2TokenRetrofitHelper()
    }

    @Provides
    @Singleton
    fun provideRemoteLogRetrofitHelper(): RemoteLogRetrofitHelper {
        return RemoteLogRetrofitHelper()
    }

    @Provides
    @Singleton
    fun provideMaintenanceRetrofitHelper(): MaintenanceRetrofitHelper {
        return MaintenanceRetrofitHelper()
    }

    @Provides
    @Singleton
    fun provideApiService(
        retrofitHelper: RetrofitHelper,
        preferencesHelper: AppPreferences,
        assetsHelper: AssetSettings
    ): ApiService {
        // Retrofit's create generates an implementation of the ApiService interface. The builder
        // receives mApplication directly, which is the same object as the Context binding.
        return retrofitHelper.createRetrofit(mApplication, preferencesHelper, assetsHelper)
            .create(ApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideOAuth2TokenApiService(oAuth2TokenApiRetrofitHelper: OAuth2TokenRetrofitHelper): OAuth2TokenApiService {
        // Unlike the remote-log and maintenance services, this builder needs no repository, so it
        // is called directly without runBlocking.
        return oAuth2TokenApiRetrofitHelper.createOAuth2TokenRetrofit(mApplication)
            .create(OAuth2TokenApiService::class.java)
    }

    @Provides
    @Singleton
    fun provideRemoteLogApiService(
        remoteLogRetrofitHelper: RemoteLogRetrofitHelper,
        databaseHelper: LocalDataRepository
    ): RemoteLogApiService {
        // runBlocking runs the builder, which is given the repository, inside a coroutine and
        // holds the thread that first injects this service until the builder returns. That service
        // is injected into DataManager, so building DataManager waits here too.
        return runBlocking {
            remoteLogRetrofitHelper.createRemoteLogRetrofit(mApplication, databaseHelper)
                .create(RemoteLogApiService::class.java)
        }
    }

    @Provides
    @Singleton
    fun provideMaintenanceApiService(
        maintenanceRetrofitHelper: MaintenanceRetrofitHelper,
        databaseHelper: LocalDataRepository
    ): MaintenanceApiService {
        // This follows the same blocking pattern as the remote-log service. No provider in this
        // module takes MaintenanceApiService, so the block runs only when some other injection
        // site first asks for it.
        return runBlocking {
            maintenanceRetrofitHelper.createMaintenanceRetrofit(mApplication, databaseHelper)
                .create(MaintenanceApiService::class.java)
        }
    }

    /**
     * IssueLoader wraps ContentLoader, which needs DataManager. Creating either one therefore
     * builds DataManager and both blocking services.
     */
    @Provides
    @Singleton
    fun provideIssueManager(contentLoader: ContentLoader): IssueLoader {
        return IssueLoader(contentLoader)
    }

    @Provides
    @Singleton
    fun provideDataManager(
        apiService: ApiService,
        remoteLogApiService: RemoteLogApiService,
        preferencesHelper: AppPreferences,
        databaseHelper: LocalDataRepository,
        dateUtil: DateUtil,
        assetsHelper: AssetSettings,
        deviceHelper: DeviceHelper,
        apaExceptionHandler: ErrorMapper,
        maintenanceManager: MaintenanceManager,
        workManager: WorkManager,
        oAuth2TokenApiService: OAuth2TokenApiService
    ): DataManager {
        // The arguments are passed in a different order from the parameter list above. Their
        // positions must match DataManager's constructor, not the order in which Dagger lists the
        // parameters.
        return DataManager(
            apaExceptionHandler,
            databaseHelper,
            dateUtil,
            apiService,
            assetsHelper,
            deviceHelper,
            maintenanceManager,
            oAuth2TokenApiService,
            preferencesHelper,
            remoteLogApiService,
            workManager
        )
    }

    @Provides
    @Singleton
    fun provideIssueLoader(
        context: Context,
        dataManager: DataManager,
        preferencesHelper: AppPreferences,
        okHttpIssueDownloader: HttpClient,
        loginHelper: LoginHelper,
        fileUtil: FileUtil,
        issueParser: LoadableItemParser,
        statsManager: StatsManager,
        mainProgressManager: GroupDownloadTracker
    ): ContentLoader {
        // loginHelper is passed after issueParser, which differs from the parameter list. The
        // positions must keep matching ContentLoader's constructor.
        return ContentLoader(
            context,
            dataManager,
            preferencesHelper,
            okHttpIssueDownloader,
            fileUtil,
            issueParser,
            loginHelper,
            statsManager,
            mainProgressManager,
        )
    }

    @Provides
    @Singleton
    fun provideResourceHelper(): NotificationUtil {
        // NotificationUtil takes no dependencies; scoping keeps one shared instance.
        return NotificationUtil()
    }

    @Provides
    @Singleton
    fun provideAssetsReader(context: Context, assetsHelper: AssetSettings): NetworkHelper {
        // NetworkHelper receives the Application context and the AssetSettings binding.
        return NetworkHelper(context, assetsHelper)
    }

    /**
     * This is a shared singleton, so ContentLoader and any other injection site track downloads
     * through the same instance.
     */
    @Provides
    @Singleton
    fun provideMainProgressManager(): GroupDownloadTracker {
        return GroupDownloadTracker()
    }

    @Provides
    @Singleton
    fun provideAboSettingsDao(context: Context): AboSettingsDao {
        return MpsRoomDb.getDatabase(context).aboSettingsDao()
    }

    @Provides
    @Singleton
    fun provideAddonDao(context: Context): AddonDao {
        return MpsRoomDb.getDatabase(context).addonDao()
    }

    @Provides
    @Singleton
    fun provideApplicationFeaturesDao(context: Context): ApplicationFeaturesDao {
        return MpsRoomDb.getDatabase(context).applicationFeaturesDao()
    }

    @Provides
    @Singleton
    fun provideApplicationSettingsDao(context: Context): ApplicationSettingsDao {
        return MpsRoomDb.getDatabase(context).applicationSettingsDao()
    }

    @Provides
    @Singleton
    fun provideArticleTilesGroupDao(context: Context): ArticleTilesGroupDao {
        return MpsRoomDb.getDatabase(context).articleTilesGroupDao()
    }

    @Provides
    @Singleton
    fun provideCacheObjectDao(context: Context): RegionLookupDao {
        // The RegionLookupDao bound here arrives in provideDatabaseHelper as cacheObjectDao.
        return MpsRoomDb.getDatabase(context).regionLookupDao()
    }

    @Provides
    @Singleton
    fun provideClientUpdateInfoDao(context: Context): ClientUpdateInfoDao {
        return MpsRoomDb.getDatabase(context).clientUpdateInfoDao()
    }

    @Provides
    @Singleton
    fun provideContentGroupDao(context: Context): CacheLookupDao {
        // The CacheLookupDao bound here arrives in provideDatabaseHelper as contentGroupDao.
        return MpsRoomDb.getDatabase(context).cacheLookupDao()
    }

    @Provides
    @Singleton
    fun provideContentGroupWithLoadableItemsDao(context: Context): RegionGroupWithRegionsDao {
        // The RegionGroupWithRegionsDao bound here arrives in provideDatabaseHelper as
        // contentGroupWithLoadableItemsDao.
        return MpsRoomDb.getDatabase(context).regionGroupWithRegionsDao()
    }

    @Provides
    @Singleton
    fun provideDashboardWidgetConfigDao(context: Context): DashboardConfigDao {
        return MpsRoomDb.getDatabase(context).dashboardConfigDao()
    }

    @Provides
    @Singleton
    fun provideDeviceDao(context: Context): DeviceDao {
        return MpsRoomDb.getDatabase(context).deviceDao()
    }

    @Provides
    @Singleton
    fun provideIssueDao(context: Context): IssueDao {
        return MpsRoomDb.getDatabase(context).issueDao()
    }

    @Provides
    @Singleton
    fun provideLoadableItemDao(context: Context): LoadableItemDao {
        return MpsRoomDb.getDatabase(context).loadableItemDao()
    }

    @Provides
    @Singleton
    fun provideMpsRoomDb(context: Context): MpsRoomDb {
        // The database object itself becomes the first constructor argument of
        // LocalDataRepository.
        return MpsRoomDb.getDatabase(context)
    }

    @Provides
    @Singleton
    fun provideMultishelfRowConfigDao(context: Context): MultishelfRowConfigDao {
        return MpsRoomDb.getDatabase(context).multishelfRowConfigDao()
    }

    @Provides
    @Singleton
    fun providePodcastProgressDao(context: Context): ArticleTilesIssueDao {
        // The ArticleTilesIssueDao bound here arrives in provideDatabaseHelper as
        // podcastProgressDao.
        return MpsRoomDb.getDatabase(context).articleTilesIssueDao()
    }

    @Provides
    @Singleton
    fun provideRegionDao(context: Context): RegionDao {
        return MpsRoomDb.getDatabase(context).regionDao()
    }

    @Provides
    @Singleton
    fun provideRegionGroupWithRegionsDao(context: Context): ClientUpdateInfoLoader {
        // The ClientUpdateInfoLoader bound here arrives in provideDatabaseHelper as
        // regionGroupWithRegionsDao.
        return MpsRoomDb.getDatabase(context).clientUpdateInfoLoader()
    }

    @Provides
    @Singleton
    fun provideSubIssueDao(context: Context): SectionQueries {
        // The SectionQueries bound here arrives in provideDatabaseHelper as subIssueDao.
        return MpsRoomDb.getDatabase(context).sectionQueries()
    }
}
