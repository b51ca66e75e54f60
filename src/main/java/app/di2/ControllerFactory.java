/*
 * Supplies a FeedbackMailer by passing seven resolved dependencies to
 * AppModule2.provideIssueManager. The constructor stores the module and seven providers. get()
 * resolves every provider in declaration order and hands the values to the static
 * provideController, which calls the module and null-checks the result. Nothing is cached, so each
 * get() calls provideIssueManager once more.
 */
package app.di2;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsStore;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import app.ui.DateUtil;
import app.ui.FeedbackMailer;
import app.ui.FileUtil;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ControllerFactory implements Factory<FeedbackMailer> {
  private final AppModule2 appModule2;

  /**
   * DataManager provider whose value reaches provideIssueManager as the host argument.
   */
  private final Provider<DataManager> hostProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * FileUtil is the type PreferencesFactory supplies from AppModule2.provideFileStorageHelper.
   */
  private final Provider<FileUtil> fileUtilProvider;

  private final Provider<ClientSettingsStore> clientSettingsStoreProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<StatsManager> statsManagerProvider;

  public ControllerFactory(AppModule2 appModule2, Provider<DataManager> hostProvider,
      Provider<DateUtil> dateUtilProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<FileUtil> fileUtilProvider, Provider<ClientSettingsStore> clientSettingsStoreProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<StatsManager> statsManagerProvider) {
    this.appModule2 = appModule2;

    this.hostProvider = hostProvider;

    this.dateUtilProvider = dateUtilProvider;

    this.appPreferencesProvider = appPreferencesProvider;

    this.fileUtilProvider = fileUtilProvider;

    this.clientSettingsStoreProvider = clientSettingsStoreProvider;

    this.loginHelperProvider = loginHelperProvider;

    this.statsManagerProvider = statsManagerProvider;

  }

  public static ControllerFactory create(AppModule2 appModule2,
      Provider<DataManager> hostProvider, Provider<DateUtil> dateUtilProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<FileUtil> fileUtilProvider,
      Provider<ClientSettingsStore> clientSettingsStoreProvider, Provider<LoginHelper> loginHelperProvider,
      Provider<StatsManager> statsManagerProvider) {
    return new ControllerFactory(appModule2, hostProvider, dateUtilProvider, appPreferencesProvider, fileUtilProvider, clientSettingsStoreProvider, loginHelperProvider, statsManagerProvider);
  }

  /**
   * Argument order matches provideIssueManager's parameters: host, dateUtil, appPreferences,
   * fileUtil, clientSettingsStore, loginHelper, statsManager. A null return becomes
   * NullPointerException through checkNotNullFromProvides.
   */
  public static FeedbackMailer provideController(AppModule2 appModule2, DataManager host,
      DateUtil dateUtil, AppPreferences appPreferences, FileUtil fileUtil, ClientSettingsStore clientSettingsStore,
      LoginHelper loginHelper, StatsManager statsManager) {
    return Preconditions.checkNotNullFromProvides(appModule2.provideIssueManager(host, dateUtil, appPreferences, fileUtil, clientSettingsStore, loginHelper, statsManager));
  }

  @Override
  public FeedbackMailer get() {
    // Evaluated left to right, so hostProvider is asked first and statsManagerProvider last. If
    // any provider throws, the later providers and the module call are skipped.
    return provideController(appModule2, hostProvider.get(), dateUtilProvider.get(), appPreferencesProvider.get(), fileUtilProvider.get(), clientSettingsStoreProvider.get(), loginHelperProvider.get(), statsManagerProvider.get());
  }
}
