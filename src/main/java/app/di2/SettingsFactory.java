/*
 * get() resolves the ContentLoader provider on each call and passes the value through the static
 * provideSettings. No IssueLoader is kept between calls, so each get() calls the module again.
 */
package app.di2;

import app.download.IssueLoader;
import app.download.ContentLoader;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Yields an IssueLoader by passing a ContentLoader to AppModule.provideIssueManager.
 */
public final class SettingsFactory implements Factory<IssueLoader> {
  private final AppModule appModule;

  private final Provider<ContentLoader> contentLoaderProvider;

  public SettingsFactory(AppModule appModule, Provider<ContentLoader> contentLoaderProvider) {
    this.appModule = appModule;

    this.contentLoaderProvider = contentLoaderProvider;

  }

  public static SettingsFactory create(AppModule appModule,
      Provider<ContentLoader> contentLoaderProvider) {
    return new SettingsFactory(appModule, contentLoaderProvider);
  }

  /**
   * Holds the actual work: a null from provideIssueManager becomes NullPointerException via
   * checkNotNullFromProvides. PresenterFactory takes the IssueLoader type this yields.
   */
  public static IssueLoader provideSettings(AppModule appModule, ContentLoader contentLoader) {
    return Preconditions.checkNotNullFromProvides(appModule.provideIssueManager(contentLoader));
  }

  @Override
  public IssueLoader get() {
    return provideSettings(appModule, contentLoaderProvider.get());
  }
}
