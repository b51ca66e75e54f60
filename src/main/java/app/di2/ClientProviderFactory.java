package app.di2;

import android.content.Context;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import app.prefs.ClientSettingsStore;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import app.ui.DateUtil;
import app.ui.UrlHelper;

/**
 * Supplies UrlHelper through ApplicationModule.provideUrlHelper, which needs eight dependencies.
 * The factory only holds their providers and resolves none of them until get().
 */
public final class ClientProviderFactory implements p7.b_2<UrlHelper> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    private final aa.a_2<DataManager> dataManagerProvider;

    private final aa.a_2<AppPreferences> appPreferencesProvider;

    private final aa.a_2<AssetSettings> assetSettingsProvider;

    private final aa.a_2<ClientSettingsStore> clientSettingsStoreProvider;

    private final aa.a_2<LoginHelper> loginHelperProvider;

    private final aa.a_2<StatsManager> statsManagerProvider;

    private final aa.a_2<DateUtil> dateUtilProvider;

    /**
     * Providers are kept in the same order as provideUrlHelper's parameters, so get(), create and
     * provideInstance can pass them straight through.
     */
    public ClientProviderFactory(ApplicationModule component, aa.a_2<Context> contextProvider,
            aa.a_2<DataManager> dataManagerProvider, aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<AssetSettings> assetSettingsProvider,
            aa.a_2<ClientSettingsStore> clientSettingsStoreProvider,
            aa.a_2<LoginHelper> loginHelperProvider, aa.a_2<StatsManager> statsManagerProvider,
            aa.a_2<DateUtil> dateUtilProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.assetSettingsProvider = assetSettingsProvider;
        this.clientSettingsStoreProvider = clientSettingsStoreProvider;
        this.loginHelperProvider = loginHelperProvider;
        this.statsManagerProvider = statsManagerProvider;
        this.dateUtilProvider = dateUtilProvider;
    }

    @Override
    public UrlHelper get() {
        // Arguments are evaluated left to right, so the providers are asked in this order, context
        // first and dateUtil last. If one throws, the later ones are never asked and no UrlHelper
        // is built.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), assetSettingsProvider.get(), clientSettingsStoreProvider.get(), loginHelperProvider.get(), statsManagerProvider.get(), dateUtilProvider.get());
    }

    public static ClientProviderFactory create(ApplicationModule component,
            aa.a_2<Context> contextProvider, aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<AssetSettings> assetSettingsProvider,
            aa.a_2<ClientSettingsStore> clientSettingsStoreProvider,
            aa.a_2<LoginHelper> loginHelperProvider, aa.a_2<StatsManager> statsManagerProvider,
            aa.a_2<DateUtil> dateUtilProvider) {
        return new ClientProviderFactory(component, contextProvider, dataManagerProvider, appPreferencesProvider, assetSettingsProvider, clientSettingsStoreProvider, loginHelperProvider, statsManagerProvider, dateUtilProvider);
    }

    /**
     * This is static, so a caller that already has resolved values can build a UrlHelper without
     * any providers.
     */
    public static UrlHelper provideInstance(ApplicationModule component, Context context,
            DataManager dataManager, AppPreferences appPreferences, AssetSettings assetSettings,
            ClientSettingsStore clientSettingsStore, LoginHelper loginHelper,
            StatsManager statsManager, DateUtil dateUtil) {
        return p7.d_2.d(component.provideUrlHelper(context, dataManager, appPreferences, assetSettings, clientSettingsStore, loginHelper, statsManager, dateUtil));
    }
}
