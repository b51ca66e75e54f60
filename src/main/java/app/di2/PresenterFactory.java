/*
 * Supplies a DownloadManager from AppModule2.provideDownloadManager, fed with a DataManager, a
 * StatsManager and an IssueLoader. get() resolves the three providers on each call and routes them
 * through the static provideDownloadManager, which makes the module call and the null check.
 */
package app.di2;

import app.data.DataManager;
import app.download.IssueLoader;
import app.issueopen.DownloadManager;
import app.stats.StatsManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PresenterFactory implements Factory<DownloadManager> {
  private final AppModule2 appModule2;

  private final Provider<DataManager> hostProvider;

  /**
   * Holds the StatsManager passed as the presenterDeps argument.
   */
  private final Provider<StatsManager> presenterDepsProvider;

  /**
   * IssueLoader is the type SettingsFactory supplies from a ContentLoader.
   */
  private final Provider<IssueLoader> issueLoaderProvider;

  public PresenterFactory(AppModule2 appModule2, Provider<DataManager> hostProvider,
      Provider<StatsManager> presenterDepsProvider, Provider<IssueLoader> issueLoaderProvider) {
    this.appModule2 = appModule2;

    this.hostProvider = hostProvider;

    this.presenterDepsProvider = presenterDepsProvider;

    this.issueLoaderProvider = issueLoaderProvider;

  }

  public static PresenterFactory create(AppModule2 appModule2,
      Provider<DataManager> hostProvider, Provider<StatsManager> presenterDepsProvider,
      Provider<IssueLoader> issueLoaderProvider) {
    return new PresenterFactory(appModule2, hostProvider, presenterDepsProvider, issueLoaderProvider);
  }

  public static DownloadManager provideDownloadManager(AppModule2 appModule2,
      DataManager host, StatsManager presenterDeps, IssueLoader issueLoader) {
    return Preconditions.checkNotNullFromProvides(appModule2.provideDownloadManager(host, presenterDeps, issueLoader));
  }

  @Override
  public DownloadManager get() {
    // Providers are queried in the order host, presenterDeps, issueLoader; a throw from one skips
    // the later ones and the module call.
    return provideDownloadManager(appModule2, hostProvider.get(), presenterDepsProvider.get(), issueLoaderProvider.get());
  }
}
