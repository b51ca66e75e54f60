package app.di2;

import app.download.IssueLoader;
import app.download.IssueLoader2;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Yields an IssueLoader by passing an IssueLoader2 to AppModule.provideIssueManager.
 */
public final class SettingsFactory implements Factory<IssueLoader> {
  private final AppModule appModule;

  private final Provider<IssueLoader2> issueLoader2Provider;

  public SettingsFactory(AppModule appModule, Provider<IssueLoader2> issueLoader2Provider) {
    this.appModule = appModule;

    this.issueLoader2Provider = issueLoader2Provider;

  }

  public static SettingsFactory create(AppModule appModule,
      Provider<IssueLoader2> issueLoader2Provider) {
    return new SettingsFactory(appModule, issueLoader2Provider);
  }

  public static IssueLoader provideSettings(AppModule appModule, IssueLoader2 issueLoader2) {
    // A null result raises NullPointerException. No instance is reused between get() calls here.
    return Preconditions.checkNotNullFromProvides(appModule.provideIssueManager(issueLoader2));
  }

  @Override
  public IssueLoader get() {
    return provideSettings(appModule, issueLoader2Provider.get());
  }
}
