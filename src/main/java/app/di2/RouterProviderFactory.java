/*
 * Builds a ContentLoader by resolving every input provider and passing the values, with an
 * AppModule instance, through the static provideInstance to provideIssueLoader. Construction only
 * stores the providers, so no input is created until get() runs. Each get() resolves all of them
 * again and calls the module again. A null result from the module is turned into a
 * NullPointerException before it reaches the caller.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.data.DataManager;
import app.download.GroupDownloadTracker;
import app.download.ContentLoader;
import app.download.LoadableItemParser;
import app.http.HttpClient;
import app.prefs.AppPreferences;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import app.ui.FileUtil;

/**
 * Supplies ContentLoader through component.provideIssueLoader. It has the largest set of inputs in
 * this package: nine values besides the component.
 */
public final class RouterProviderFactory implements Factory<ContentLoader> {
    /**
     * Module that owns provideIssueLoader; unlike the inputs, it is held directly rather than
     * through a provider.
     */
    private final AppModule component;

    private final Provider<Context> contextProvider;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<AppPreferences> appPreferencesProvider;

    /**
     * HttpClient input; no other factory in this package takes one.
     */
    private final Provider<HttpClient> httpClientProvider;

    /**
     * LoginHelper input, also taken by ClientProviderFactory.
     */
    private final Provider<LoginHelper> loginHelperProvider;

    private final Provider<FileUtil> fileUtilProvider;

    /**
     * Parser input, resolved seventh in get().
     */
    private final Provider<LoadableItemParser> loadableItemParserProvider;

    private final Provider<StatsManager> statsManagerProvider;

    /**
     * Resolved last, so it is obtained only after every other input has been resolved
     * successfully.
     */
    private final Provider<GroupDownloadTracker> groupDownloadTrackerProvider;

    /**
     * Stores the ten references; no provider is resolved or null-checked, so a null provider fails
     * later, inside get().
     */
    public RouterProviderFactory(AppModule component, Provider<Context> contextProvider,
            Provider<DataManager> dataManagerProvider, Provider<AppPreferences> appPreferencesProvider,
            Provider<HttpClient> httpClientProvider, Provider<LoginHelper> loginHelperProvider,
            Provider<FileUtil> fileUtilProvider,
            Provider<LoadableItemParser> loadableItemParserProvider,
            Provider<StatsManager> statsManagerProvider,
            Provider<GroupDownloadTracker> groupDownloadTrackerProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.httpClientProvider = httpClientProvider;
        this.loginHelperProvider = loginHelperProvider;
        this.fileUtilProvider = fileUtilProvider;
        this.loadableItemParserProvider = loadableItemParserProvider;
        this.statsManagerProvider = statsManagerProvider;
        this.groupDownloadTrackerProvider = groupDownloadTrackerProvider;
    }

    @Override
    public ContentLoader get() {
        // Arguments are evaluated left to right, context first and GroupDownloadTracker last. An
        // exception from any provider aborts the call, leaves the later providers unresolved and
        // produces no ContentLoader.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), httpClientProvider.get(), loginHelperProvider.get(), fileUtilProvider.get(), loadableItemParserProvider.get(), statsManagerProvider.get(), groupDownloadTrackerProvider.get());
    }

    public static RouterProviderFactory create(AppModule component,
            Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<HttpClient> httpClientProvider, Provider<LoginHelper> loginHelperProvider,
            Provider<FileUtil> fileUtilProvider,
            Provider<LoadableItemParser> loadableItemParserProvider,
            Provider<StatsManager> statsManagerProvider,
            Provider<GroupDownloadTracker> groupDownloadTrackerProvider) {
        // Parameter order matches the constructor exactly; every provider has a different type, so
        // a mismatched order would not compile.
        return new RouterProviderFactory(component, contextProvider, dataManagerProvider, appPreferencesProvider, httpClientProvider, loginHelperProvider, fileUtilProvider, loadableItemParserProvider, statsManagerProvider, groupDownloadTrackerProvider);
    }

    /**
     * This is static, so a caller with resolved values can build a ContentLoader without wrapping
     * them in providers. The arguments reach provideIssueLoader unchanged.
     */
    public static ContentLoader provideInstance(AppModule component, Context context,
            DataManager dataManager, AppPreferences appPreferences, HttpClient httpClient,
            LoginHelper loginHelper, FileUtil fileUtil,
            LoadableItemParser loadableItemParser, StatsManager statsManager,
            GroupDownloadTracker groupDownloadTracker) {
        // The values follow provideIssueLoader's parameter order; a null return throws
        // NullPointerException via checkNotNullFromProvides.
        return Preconditions.checkNotNullFromProvides(component.provideIssueLoader(context, dataManager, appPreferences, httpClient, loginHelper, fileUtil, loadableItemParser, statsManager, groupDownloadTracker));
    }
}
