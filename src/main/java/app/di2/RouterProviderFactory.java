package app.di2;

import android.content.Context;

import app.data.DataManager;
import app.download.GroupDownloadTracker;
import app.download.IssueLoader2;
import app.download.LoadableItemParser;
import app.http.HttpClient;
import app.prefs.AppPreferences;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import app.ui.FileUtil;

/**
 * Supplies IssueLoader2 through component.provideIssueLoader. It has the largest set of inputs in
 * this package: nine values besides the component.
 */
public final class RouterProviderFactory implements p7.b_2<IssueLoader2> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    private final aa.a_2<DataManager> dataManagerProvider;

    private final aa.a_2<AppPreferences> appPreferencesProvider;

    private final aa.a_2<HttpClient> httpClientProvider;

    private final aa.a_2<LoginHelper> loginHelperProvider;

    private final aa.a_2<FileUtil> fileUtilProvider;

    private final aa.a_2<LoadableItemParser> loadableItemParserProvider;

    private final aa.a_2<StatsManager> statsManagerProvider;

    private final aa.a_2<GroupDownloadTracker> groupDownloadTrackerProvider;

    /**
     * Providers are stored in provideIssueLoader's parameter order, so each one is passed straight
     * through without reordering.
     */
    public RouterProviderFactory(AppComponent component, aa.a_2<Context> contextProvider,
            aa.a_2<DataManager> dataManagerProvider, aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<HttpClient> httpClientProvider, aa.a_2<LoginHelper> loginHelperProvider,
            aa.a_2<FileUtil> fileUtilProvider,
            aa.a_2<LoadableItemParser> loadableItemParserProvider,
            aa.a_2<StatsManager> statsManagerProvider,
            aa.a_2<GroupDownloadTracker> groupDownloadTrackerProvider) {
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
    public IssueLoader2 get() {
        // All nine providers are asked on every call, left to right from context to
        // groupDownloadTracker. If one throws, the later ones are not asked and no loader is
        // built.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), httpClientProvider.get(), loginHelperProvider.get(), fileUtilProvider.get(), loadableItemParserProvider.get(), statsManagerProvider.get(), groupDownloadTrackerProvider.get());
    }

    public static RouterProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider, aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<HttpClient> httpClientProvider, aa.a_2<LoginHelper> loginHelperProvider,
            aa.a_2<FileUtil> fileUtilProvider,
            aa.a_2<LoadableItemParser> loadableItemParserProvider,
            aa.a_2<StatsManager> statsManagerProvider,
            aa.a_2<GroupDownloadTracker> groupDownloadTrackerProvider) {
        return new RouterProviderFactory(component, contextProvider, dataManagerProvider, appPreferencesProvider, httpClientProvider, loginHelperProvider, fileUtilProvider, loadableItemParserProvider, statsManagerProvider, groupDownloadTrackerProvider);
    }

    /**
     * This is static, so a caller with resolved values can build an IssueLoader2 without wrapping
     * them in providers. The arguments reach provideIssueLoader unchanged.
     */
    public static IssueLoader2 provideInstance(AppComponent component, Context context,
            DataManager dataManager, AppPreferences appPreferences, HttpClient httpClient,
            LoginHelper loginHelper, FileUtil fileUtil,
            LoadableItemParser loadableItemParser, StatsManager statsManager,
            GroupDownloadTracker groupDownloadTracker) {
        return p7.d_2.d(component.provideIssueLoader(context, dataManager, appPreferences, httpClient, loginHelper, fileUtil, loadableItemParser, statsManager, groupDownloadTracker));
    }
}
