/*
 * Yields an AuthWebViewClient from DataServiceFactory.createDataService, using six dependencies
 * held as providers. get() resolves them in the order Context, DataManager, LoginHelper,
 * StatsManager, DateUtil, UrlHelper. It passes them with the stored DataServiceFactory to the
 * static createDataService, which makes the call and rejects a null result.
 */
package app.di2;

import android.content.Context;

import app.auth.webview.AuthWebViewClient;
import app.data.DataManager;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import app.ui.DateUtil;
import app.ui.UrlHelper;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DownloaderFactory implements Factory<AuthWebViewClient> {
  /**
   * Stored directly rather than behind a Provider, so the same DataServiceFactory object serves
   * every get().
   */
  private final DataServiceFactory dataServiceFactory;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  private final Provider<UrlHelper> urlHelperProvider;

  /**
   * Only stores its arguments; nothing here is resolved or checked for null until get().
   */
  public DownloaderFactory(DataServiceFactory dataServiceFactory,
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<StatsManager> statsManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
    this.dataServiceFactory = dataServiceFactory;

    this.contextProvider = contextProvider;

    this.dataManagerProvider = dataManagerProvider;

    this.loginHelperProvider = loginHelperProvider;

    this.statsManagerProvider = statsManagerProvider;

    this.dateUtilProvider = dateUtilProvider;

    this.urlHelperProvider = urlHelperProvider;

  }

  public static DownloaderFactory create(DataServiceFactory dataServiceFactory,
      Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
      Provider<LoginHelper> loginHelperProvider, Provider<StatsManager> statsManagerProvider,
      Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
    return new DownloaderFactory(dataServiceFactory, contextProvider, dataManagerProvider, loginHelperProvider, statsManagerProvider, dateUtilProvider, urlHelperProvider);
  }

  /**
   * Serves callers that already hold the six values. The argument order follows
   * createDataService's parameters, and a null client becomes NullPointerException.
   */
  public static AuthWebViewClient createDataService(DataServiceFactory dataServiceFactory,
      Context context, DataManager dataManager, LoginHelper loginHelper, StatsManager statsManager, DateUtil dateUtil,
      UrlHelper urlHelper) {
    return Preconditions.checkNotNullFromProvides(dataServiceFactory.createDataService(context, dataManager, loginHelper, statsManager, dateUtil, urlHelper));
  }

  @Override
  public AuthWebViewClient get() {
    // A throwing provider stops the later ones and the createDataService call, since Java
    // evaluates these arguments left to right.
    return createDataService(dataServiceFactory, contextProvider.get(), dataManagerProvider.get(), loginHelperProvider.get(), statsManagerProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
  }
}
