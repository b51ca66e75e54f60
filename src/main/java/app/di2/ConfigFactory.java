/*
 * Yields a GroupDownloadTracker from AppModule.provideMainProgressManager, which takes no
 * arguments. get() repeats that call each time and rejects a null result.
 */
package app.di2;

import app.download.GroupDownloadTracker;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ConfigFactory implements Factory<GroupDownloadTracker> {
  private final AppModule appModule;

  public ConfigFactory(AppModule appModule) {
    this.appModule = appModule;

  }

  public static ConfigFactory create(AppModule appModule) {
    return new ConfigFactory(appModule);
  }

  /**
   * The only dependency is the stored module, so a null appModule fails here with
   * NullPointerException.
   */
  public static GroupDownloadTracker provideConfig(AppModule appModule) {
    return Preconditions.checkNotNullFromProvides(appModule.provideMainProgressManager());
  }

  @Override
  public GroupDownloadTracker get() {
    return provideConfig(appModule);
  }
}
