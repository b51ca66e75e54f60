/*
 * Assembles a LocalDataRepository by passing a Room database and twenty-five DAO, query, loader
 * and repository objects to AppModule.provideDatabaseHelper. The constructor stores the module and
 * 26 providers without calling any. get() resolves all 26 in field order and forwards the values
 * through the static provideDatabaseHelper, which makes the module call and throws
 * NullPointerException on a null result. Each get() therefore starts a new round of 26 provider
 * calls and one module call; no repository is cached here.
 */
package app.di2;

import at.apa.pdfwlclient.data.local.room.MpsRoomDb;
import app.data.LocalDataRepository;
import app.database.AboSettingsDao;
import app.database.AddonDao;
import app.database.ApplicationFeaturesDao;
import app.database.ApplicationSettingsDao;
import app.database.ArticleTilesGroupDao;
import app.database.ArticleTilesGroupRepository;
import app.database.ArticleTilesIssueDao;
import app.database.ArticleTilesIssueNameLookupDao;
import app.database.ArticleTilesIssueNameQueries;
import app.database.CacheLookupDao;
import app.database.ClientUpdateInfoDao;
import app.database.ClientUpdateInfoLoader;
import app.database.DashboardConfigDao;
import app.database.DeviceDao;
import app.database.IssueDao;
import app.database.LoadableItemDao;
import app.database.MultishelfRowConfigDao;
import app.database.MultishelfRowConfigRepository;
import app.database.PodcastDao;
import app.database.RegionDao;
import app.database.RegionGroupWithRegionsDao;
import app.database.RegionLookupDao;
import app.database.RegionQueryDao;
import app.database.RegionSelectionDao;
import app.database.SectionQueries;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ReaderServiceFactory implements Factory<LocalDataRepository> {
  /**
   * Held directly, so every get() uses the same AppModule object. A null module only surfaces as
   * NullPointerException inside provideDatabaseHelper.
   */
  private final AppModule appModule;

  /**
   * Supplies the MpsRoomDb handed over as the db argument. Nothing in this class ties it to the
   * DAOs supplied by the other providers, so whether they share one database depends on how those
   * providers are bound.
   */
  private final Provider<MpsRoomDb> dbProvider;

  /**
   * IssueDao, RegionDao, DeviceDao and LoadableItemDao here are the same types that
   * DatabaseFactory, CacheFactory, StorageFactory and SyncFactory supply from AppModule with a
   * Context.
   */
  private final Provider<IssueDao> issueDaoProvider;

  /**
   * SectionQueries and ArticleTilesIssueNameQueries are query objects passed beside the DAOs; like
   * every other field here, they are resolved only inside get().
   */
  private final Provider<SectionQueries> sectionQueriesProvider;

  private final Provider<ArticleTilesIssueNameQueries> articleTilesIssueNameQueriesProvider;

  private final Provider<RegionQueryDao> regionQueryDaoProvider;

  /**
   * This provider yields the AddonDao passed as provideDatabaseHelper's addonDao argument,
   * resolved sixth in get().
   */
  private final Provider<AddonDao> commonProvider;

  private final Provider<ArticleTilesIssueNameLookupDao> articleTilesIssueNameLookupDaoProvider;

  private final Provider<MultishelfRowConfigRepository> multishelfRowConfigRepositoryProvider;

  /**
   * Position matters: deviceDaoProvider is resolved ninth and regionDaoProvider tenth in get(),
   * matching the parameter order of provideDatabaseHelper.
   */
  private final Provider<DeviceDao> deviceDaoProvider;

  private final Provider<RegionDao> regionDaoProvider;

  private final Provider<RegionSelectionDao> regionSelectionDaoProvider;

  private final Provider<ClientUpdateInfoLoader> clientUpdateInfoLoaderProvider;

  private final Provider<PodcastDao> podcastDaoProvider;

  /**
   * clientUpdateInfoLoaderProvider and this provider are queried separately, the loader twelfth
   * and this DAO fourteenth, with podcastDaoProvider between them.
   */
  private final Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider;

  private final Provider<ApplicationSettingsDao> applicationSettingsDaoProvider;

  private final Provider<AboSettingsDao> aboSettingsDaoProvider;

  private final Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider;

  private final Provider<DashboardConfigDao> dashboardConfigDaoProvider;

  private final Provider<MultishelfRowConfigDao> multishelfRowConfigDaoProvider;

  private final Provider<ArticleTilesIssueDao> articleTilesIssueDaoProvider;

  private final Provider<RegionLookupDao> regionLookupDaoProvider;

  /**
   * Resolved twenty-second, between the RegionLookupDao and LoadableItemDao providers.
   */
  private final Provider<CacheLookupDao> cacheLookupDaoProvider;

  private final Provider<LoadableItemDao> loadableItemDaoProvider;

  /**
   * Resolved twenty-fourth, just before the two ArticleTilesGroup providers that close the list.
   */
  private final Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider;

  private final Provider<ArticleTilesGroupDao> articleTilesGroupDaoProvider;

  /**
   * Last provider in every parameter list; its value is the final argument to
   * AppModule.provideDatabaseHelper.
   */
  private final Provider<ArticleTilesGroupRepository> articleTilesGroupRepositoryProvider;

  /**
   * Takes 27 parameters: the module first, then the 26 providers in the order get() later resolves
   * them. It only assigns fields, so no provider is called and nothing is null-checked here.
   */
  public ReaderServiceFactory(AppModule appModule, Provider<MpsRoomDb> dbProvider,
      Provider<IssueDao> issueDaoProvider, Provider<SectionQueries> sectionQueriesProvider,
      Provider<ArticleTilesIssueNameQueries> articleTilesIssueNameQueriesProvider, Provider<RegionQueryDao> regionQueryDaoProvider,
      Provider<AddonDao> commonProvider, Provider<ArticleTilesIssueNameLookupDao> articleTilesIssueNameLookupDaoProvider,
      Provider<MultishelfRowConfigRepository> multishelfRowConfigRepositoryProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<RegionDao> regionDaoProvider, Provider<RegionSelectionDao> regionSelectionDaoProvider,
      Provider<ClientUpdateInfoLoader> clientUpdateInfoLoaderProvider, Provider<PodcastDao> podcastDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider, Provider<ApplicationSettingsDao> applicationSettingsDaoProvider,
      Provider<AboSettingsDao> aboSettingsDaoProvider, Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider,
      Provider<DashboardConfigDao> dashboardConfigDaoProvider, Provider<MultishelfRowConfigDao> multishelfRowConfigDaoProvider,
      Provider<ArticleTilesIssueDao> articleTilesIssueDaoProvider, Provider<RegionLookupDao> regionLookupDaoProvider,
      Provider<CacheLookupDao> cacheLookupDaoProvider, Provider<LoadableItemDao> loadableItemDaoProvider,
      Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider, Provider<ArticleTilesGroupDao> articleTilesGroupDaoProvider,
      Provider<ArticleTilesGroupRepository> articleTilesGroupRepositoryProvider) {
    this.appModule = appModule;

    this.dbProvider = dbProvider;

    this.issueDaoProvider = issueDaoProvider;

    this.sectionQueriesProvider = sectionQueriesProvider;

    this.articleTilesIssueNameQueriesProvider = articleTilesIssueNameQueriesProvider;

    this.regionQueryDaoProvider = regionQueryDaoProvider;

    this.commonProvider = commonProvider;

    this.articleTilesIssueNameLookupDaoProvider = articleTilesIssueNameLookupDaoProvider;

    this.multishelfRowConfigRepositoryProvider = multishelfRowConfigRepositoryProvider;

    this.deviceDaoProvider = deviceDaoProvider;

    this.regionDaoProvider = regionDaoProvider;

    this.regionSelectionDaoProvider = regionSelectionDaoProvider;

    this.clientUpdateInfoLoaderProvider = clientUpdateInfoLoaderProvider;

    this.podcastDaoProvider = podcastDaoProvider;

    this.clientUpdateInfoDaoProvider = clientUpdateInfoDaoProvider;

    this.applicationSettingsDaoProvider = applicationSettingsDaoProvider;

    this.aboSettingsDaoProvider = aboSettingsDaoProvider;

    this.applicationFeaturesDaoProvider = applicationFeaturesDaoProvider;

    this.dashboardConfigDaoProvider = dashboardConfigDaoProvider;

    this.multishelfRowConfigDaoProvider = multishelfRowConfigDaoProvider;

    this.articleTilesIssueDaoProvider = articleTilesIssueDaoProvider;

    this.regionLookupDaoProvider = regionLookupDaoProvider;

    this.cacheLookupDaoProvider = cacheLookupDaoProvider;

    this.loadableItemDaoProvider = loadableItemDaoProvider;

    this.regionGroupWithRegionsDaoProvider = regionGroupWithRegionsDaoProvider;

    this.articleTilesGroupDaoProvider = articleTilesGroupDaoProvider;

    this.articleTilesGroupRepositoryProvider = articleTilesGroupRepositoryProvider;

  }

  /**
   * Takes the same 27 parameters in the same order as the constructor and adds no checks of its
   * own.
   */
  public static ReaderServiceFactory create(AppModule appModule,
      Provider<MpsRoomDb> dbProvider, Provider<IssueDao> issueDaoProvider,
      Provider<SectionQueries> sectionQueriesProvider, Provider<ArticleTilesIssueNameQueries> articleTilesIssueNameQueriesProvider,
      Provider<RegionQueryDao> regionQueryDaoProvider, Provider<AddonDao> commonProvider,
      Provider<ArticleTilesIssueNameLookupDao> articleTilesIssueNameLookupDaoProvider,
      Provider<MultishelfRowConfigRepository> multishelfRowConfigRepositoryProvider, Provider<DeviceDao> deviceDaoProvider,
      Provider<RegionDao> regionDaoProvider, Provider<RegionSelectionDao> regionSelectionDaoProvider,
      Provider<ClientUpdateInfoLoader> clientUpdateInfoLoaderProvider, Provider<PodcastDao> podcastDaoProvider,
      Provider<ClientUpdateInfoDao> clientUpdateInfoDaoProvider, Provider<ApplicationSettingsDao> applicationSettingsDaoProvider,
      Provider<AboSettingsDao> aboSettingsDaoProvider, Provider<ApplicationFeaturesDao> applicationFeaturesDaoProvider,
      Provider<DashboardConfigDao> dashboardConfigDaoProvider, Provider<MultishelfRowConfigDao> multishelfRowConfigDaoProvider,
      Provider<ArticleTilesIssueDao> articleTilesIssueDaoProvider, Provider<RegionLookupDao> regionLookupDaoProvider,
      Provider<CacheLookupDao> cacheLookupDaoProvider, Provider<LoadableItemDao> loadableItemDaoProvider,
      Provider<RegionGroupWithRegionsDao> regionGroupWithRegionsDaoProvider, Provider<ArticleTilesGroupDao> articleTilesGroupDaoProvider,
      Provider<ArticleTilesGroupRepository> articleTilesGroupRepositoryProvider) {
    return new ReaderServiceFactory(appModule, dbProvider, issueDaoProvider, sectionQueriesProvider, articleTilesIssueNameQueriesProvider, regionQueryDaoProvider, commonProvider, articleTilesIssueNameLookupDaoProvider, multishelfRowConfigRepositoryProvider, deviceDaoProvider, regionDaoProvider, regionSelectionDaoProvider, clientUpdateInfoLoaderProvider, podcastDaoProvider, clientUpdateInfoDaoProvider, applicationSettingsDaoProvider, aboSettingsDaoProvider, applicationFeaturesDaoProvider, dashboardConfigDaoProvider, multishelfRowConfigDaoProvider, articleTilesIssueDaoProvider, regionLookupDaoProvider, cacheLookupDaoProvider, loadableItemDaoProvider, regionGroupWithRegionsDaoProvider, articleTilesGroupDaoProvider, articleTilesGroupRepositoryProvider);
  }

  /**
   * get() delegates here. It takes resolved values rather than providers, so a caller holding all
   * 26 dependencies can build the repository directly. Parameters are positional: when a
   * dependency is added or removed, create, the constructor, the field list, this method and get()
   * must all change in the same position so each value keeps reaching the matching parameter of
   * AppModule.provideDatabaseHelper.
   */
  public static LocalDataRepository provideDatabaseHelper(AppModule appModule,
      MpsRoomDb db, IssueDao issueDao, SectionQueries sectionQueries, ArticleTilesIssueNameQueries articleTilesIssueNameQueries,
      RegionQueryDao regionQueryDao, AddonDao addonDao, ArticleTilesIssueNameLookupDao articleTilesIssueNameLookupDao,
      MultishelfRowConfigRepository multishelfRowConfigRepository, DeviceDao deviceDao, RegionDao regionDao, RegionSelectionDao regionSelectionDao,
      ClientUpdateInfoLoader clientUpdateInfoLoader, PodcastDao podcastDao, ClientUpdateInfoDao clientUpdateInfoDao,
      ApplicationSettingsDao applicationSettingsDao, AboSettingsDao aboSettingsDao, ApplicationFeaturesDao applicationFeaturesDao,
      DashboardConfigDao dashboardConfigDao, MultishelfRowConfigDao multishelfRowConfigDao, ArticleTilesIssueDao articleTilesIssueDao,
      RegionLookupDao regionLookupDao, CacheLookupDao cacheLookupDao, LoadableItemDao loadableItemDao,
      RegionGroupWithRegionsDao regionGroupWithRegionsDao, ArticleTilesGroupDao articleTilesGroupDao, ArticleTilesGroupRepository articleTilesGroupRepository) {
    // The values go to AppModule.provideDatabaseHelper unchanged and in the same order.
    // checkNotNullFromProvides throws NullPointerException if that call returns null, so callers
    // never see a null LocalDataRepository.
    return Preconditions.checkNotNullFromProvides(appModule.provideDatabaseHelper(db, issueDao, sectionQueries, articleTilesIssueNameQueries, regionQueryDao, addonDao, articleTilesIssueNameLookupDao, multishelfRowConfigRepository, deviceDao, regionDao, regionSelectionDao, clientUpdateInfoLoader, podcastDao, clientUpdateInfoDao, applicationSettingsDao, aboSettingsDao, applicationFeaturesDao, dashboardConfigDao, multishelfRowConfigDao, articleTilesIssueDao, regionLookupDao, cacheLookupDao, loadableItemDao, regionGroupWithRegionsDao, articleTilesGroupDao, articleTilesGroupRepository));
  }

  /**
   * Implements Provider.get through Dagger's Factory. Each call repeats the whole resolution
   * rather than returning an earlier repository.
   */
  @Override
  public LocalDataRepository get() {
    // Java evaluates the 26 provider calls left to right, starting with dbProvider and ending with
    // articleTilesGroupRepositoryProvider. If any provider throws, the later providers are never
    // called and provideDatabaseHelper does not run. For example, a failure in regionDaoProvider,
    // the tenth provider, leaves the last sixteen unqueried.
    return provideDatabaseHelper(appModule, dbProvider.get(), issueDaoProvider.get(), sectionQueriesProvider.get(), articleTilesIssueNameQueriesProvider.get(), regionQueryDaoProvider.get(), commonProvider.get(), articleTilesIssueNameLookupDaoProvider.get(), multishelfRowConfigRepositoryProvider.get(), deviceDaoProvider.get(), regionDaoProvider.get(), regionSelectionDaoProvider.get(), clientUpdateInfoLoaderProvider.get(), podcastDaoProvider.get(), clientUpdateInfoDaoProvider.get(), applicationSettingsDaoProvider.get(), aboSettingsDaoProvider.get(), applicationFeaturesDaoProvider.get(), dashboardConfigDaoProvider.get(), multishelfRowConfigDaoProvider.get(), articleTilesIssueDaoProvider.get(), regionLookupDaoProvider.get(), cacheLookupDaoProvider.get(), loadableItemDaoProvider.get(), regionGroupWithRegionsDaoProvider.get(), articleTilesGroupDaoProvider.get(), articleTilesGroupRepositoryProvider.get());
  }
}
