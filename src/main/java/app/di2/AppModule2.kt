/*
 * Builds the app's helper, controller and network objects by passing each constructor the
 * collaborators it asks for, with no state kept between calls. Every method except
 * providePdfReader calls a constructor, so each call yields a new instance, while providePdfReader
 * just hands back the IssueOpenController it is given, typed as IssueOpenManager. Results feed one
 * another, so a caller must build in dependency order: AppPreferences and ClientSettingsStore from
 * a Context first, then DateUtil, BookmarkSync, LoginHelper and finally UrlHelper. DataManager,
 * StatsManager, LocalDataRepository, NetworkHelper, NotificationUtil, IssueLoader and
 * MaintenanceApiService are only taken as parameters, never built here.
 */
package app.di2

import android.content.Context
import app.assets.NetworkHelper
import app.data.DataManager
import app.data.LocalDataRepository
import app.data.MaintenanceManager
import app.data.NativeAuthLauncher
import app.download.IssueLoader
import app.download.IssueXmlParser
import app.download.LoadableItemParser
import app.http.HttpClient
import app.http.OkHttpSingleDownloader
import app.issueopen.AccessibilityHelper
import app.issueopen.DownloadManager
import app.issueopen.IssueOpenController
import app.issueopen.IssueOpenDownloader
import app.issueopen.IssueOpenManager
import app.network.BookmarkSync
import app.network.FileDownloader
import app.notification.NotificationUtil
import app.premium.PremiumContentChecker
import app.prefs.AppPreferences
import app.prefs.AssetSettings
import app.prefs.ClientSettingsStore
import app.prefs.LoginHelper
import print.PrintHelper
import app.session.SessionTracker
import app.stats.StatsManager
import app.ui.ImageLoader
import app.ui.CrashlyticsController
import app.ui.DateUtil
import app.ui.DeviceHelper
import app.ui.FeedbackMailer
import app.ui.FileUtil
import app.ui.ViewUtil
import app.ui.UrlHelper
import app.widget.NewsWidgetController
import at.apa.pdfwlclient.data.remote.MaintenanceApiService

/**
 * Has no constructor parameters or fields, so one instance can serve every call, and methods may
 * run in any order once their arguments exist.
 */
class AppModule2() {

    fun provideSyncManager(context: Context, dataManager: DataManager, preferencesHelper: AppPreferences, clientSettingsHelper: ClientSettingsStore, dateUtil: DateUtil, urlHelper: UrlHelper) = NewsWidgetController(context, dataManager, preferencesHelper, clientSettingsHelper, dateUtil, urlHelper)

    fun provideIssueXmlParser(dateUtil: DateUtil) = IssueXmlParser(dateUtil)

    fun provideAccessibilityHelper(context: Context) = AccessibilityHelper(context)

    fun provideAssetsHelper(context: Context) = AssetSettings(context)

    /**
     * Returns a NativeAuthLauncher, so the UrlHelper passed in must already exist, and UrlHelper
     * in turn needs LoginHelper and DateUtil first.
     */
    fun provideServerConfigHelper(clientSettingsHelper: ClientSettingsStore, urlHelper: UrlHelper, databaseHelper: LocalDataRepository) = NativeAuthLauncher(clientSettingsHelper, urlHelper, databaseHelper)

    fun provideSessionTracker(context: Context, dataManager: DataManager, statsManager: StatsManager) = SessionTracker(context, dataManager, statsManager)

    fun provideBookmarkSyncHelper(dataManager: DataManager, preferencesHelper: AppPreferences, dateUtil: DateUtil) = BookmarkSync(dataManager, preferencesHelper, dateUtil)

    fun provideClientSettingsHelper(context: Context) = ClientSettingsStore(context)

    fun provideDateUtil(context: Context, preferencesHelper: AppPreferences, databaseHelper: LocalDataRepository) = DateUtil(context, preferencesHelper, databaseHelper)

    fun provideDeviceHelper(context: Context, preferencesHelper: AppPreferences) = DeviceHelper(context, preferencesHelper)

    fun provideDownloadHelper(fileUtil: FileUtil, okHttpSingleDownloader: OkHttpSingleDownloader) = FileDownloader(fileUtil, okHttpSingleDownloader)

    /**
     * The declared return type DownloadManager hides the IssueOpenDownloader class, so
     * provideReaderPresenter and other callers see only the interface.
     */
    fun provideDownloadManager(dataManager: DataManager, statsManager: StatsManager, issueDownloadManager: IssueLoader): DownloadManager = IssueOpenDownloader(dataManager, statsManager, issueDownloadManager)

    /**
     * Builds a FeedbackMailer, which needs a LoginHelper, so provideLoginHelper must run before
     * this.
     */
    fun provideIssueManager(dataManager: DataManager, dateUtil: DateUtil, preferencesHelper: AppPreferences, fileUtil: FileUtil, clientSettingsHelper: ClientSettingsStore, loginHelper: LoginHelper, statsManager: StatsManager) = FeedbackMailer(dataManager, dateUtil, preferencesHelper, fileUtil, clientSettingsHelper, loginHelper, statsManager)

    fun provideFileStorageHelper(context: Context) = FileUtil(context)

    fun provideAppInfoHelper(context: Context, dataManager: DataManager, deviceHelper: DeviceHelper, preferencesHelper: AppPreferences, assetsHelper: AssetSettings, loginHelper: LoginHelper) = CrashlyticsController(context, dataManager, deviceHelper, preferencesHelper, assetsHelper, loginHelper)

    /**
     * ImageLoader receives dateUtil before dataManager, the reverse of this method's parameter
     * order, so edits must follow the constructor's order rather than the signature's.
     */
    fun provideImageLoader(downloadHelper: FileDownloader, dataManager: DataManager, dateUtil: DateUtil) = ImageLoader(downloadHelper, dateUtil, dataManager)

	/**
	 * Returns the very object it receives, narrowed to IssueOpenManager, so the controller and the
	 * manager view are one instance; provideReaderPresenter must build it first.
	 */
	fun providePdfReader(impl: IssueOpenController): IssueOpenManager = impl

	/**
	 * Needs thirteen collaborators, including the DownloadManager view of IssueOpenDownloader and
	 * a BookmarkSync, so it comes near the end of the build order.
	 */
	fun provideReaderPresenter(context: Context,
			downloadManager: DownloadManager, dataManager: DataManager,
			assetsHelper: AssetSettings, preferencesHelper: AppPreferences,
			clientSettingsHelper: ClientSettingsStore, fileUtil: FileUtil,
			loginHelper: LoginHelper, bookmarkSyncHelper: BookmarkSync,
			networkHelper: NetworkHelper, statsManager: StatsManager, accessibilityHelper: AccessibilityHelper,
			notificationUtil: NotificationUtil) = IssueOpenController(context, downloadManager,
		dataManager, assetsHelper, preferencesHelper, clientSettingsHelper, fileUtil, loginHelper,
		bookmarkSyncHelper, networkHelper, statsManager, accessibilityHelper, notificationUtil)

	fun provideIssueRepository(dataManager: DataManager, deviceHelper: DeviceHelper, dateUtil: DateUtil, issueXmlParser: IssueXmlParser) = LoadableItemParser(dataManager, deviceHelper, dateUtil, issueXmlParser)

	/**
	 * Depends on BookmarkSync, which depends on DateUtil, so both must be built first; UrlHelper,
	 * FeedbackMailer, CrashlyticsController and PremiumContentChecker in turn need this result.
	 */
	fun provideLoginHelper(context: Context, dataManager: DataManager, statsManager: StatsManager,
						   preferencesHelper: AppPreferences, assetsHelper: AssetSettings, bookmarkSyncHelper: BookmarkSync
	) = LoginHelper(context, dataManager, statsManager, preferencesHelper, assetsHelper, bookmarkSyncHelper)

	fun provideMaintenanceManager(preferencesHelper: AppPreferences, maintenanceApiService: MaintenanceApiService,
								  databaseHelper: LocalDataRepository, assetsHelper: AssetSettings
	) = MaintenanceManager(preferencesHelper, maintenanceApiService, databaseHelper, assetsHelper)

    /**
     * Takes no arguments, so this and OkHttpSingleDownloader can be built at any point, and
     * FileDownloader needs the latter.
     */
    fun provideHttpClient() = HttpClient()

    fun provideOkHttpSingleDownloader() = OkHttpSingleDownloader()

    fun provideSessionManager(preferencesHelper: AppPreferences, dataManager: DataManager, loginHelper: LoginHelper) = PremiumContentChecker(preferencesHelper, dataManager, loginHelper)

    fun providePreferencesHelper(context: Context) = AppPreferences(context)

    fun providePrintHelper(statsManager: StatsManager) = PrintHelper(statsManager)

    fun provideUrlHelper(context: Context, dataManager: DataManager, preferencesHelper: AppPreferences, assetsHelper: AssetSettings, clientSettingsHelper: ClientSettingsStore, loginHelper: LoginHelper, statsManager: StatsManager, dateUtil: DateUtil) = UrlHelper(context, dataManager, preferencesHelper, assetsHelper, clientSettingsHelper, loginHelper, statsManager, dateUtil)

    /**
     * The inferred type is ViewUtil, built from the context alone.
     */
    fun provideCacheHelper(context: Context) = ViewUtil(context)
}
