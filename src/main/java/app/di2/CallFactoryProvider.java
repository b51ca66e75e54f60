package app.di2;

import android.content.Context;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsStore;
import app.ui.DateUtil;
import app.ui.UrlHelper;
import app.widget.NewsWidgetController;

/**
 * Supplies NewsWidgetController through the six-argument ApplicationModule.provideSyncManager. Its
 * UrlHelper input is the same type that ClientProviderFactory builds from its own eight providers.
 */
public final class CallFactoryProvider implements p7.b_2<NewsWidgetController> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    private final aa.a_2<DataManager> dataManagerProvider;

    private final aa.a_2<AppPreferences> appPreferencesProvider;

    private final aa.a_2<ClientSettingsStore> clientSettingsStoreProvider;

    private final aa.a_2<DateUtil> dateUtilProvider;

    private final aa.a_2<UrlHelper> urlHelperProvider;

    public CallFactoryProvider(ApplicationModule component, aa.a_2<Context> contextProvider,
            aa.a_2<DataManager> dataManagerProvider, aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<ClientSettingsStore> clientSettingsStoreProvider,
            aa.a_2<DateUtil> dateUtilProvider, aa.a_2<UrlHelper> urlHelperProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.clientSettingsStoreProvider = clientSettingsStoreProvider;
        this.dateUtilProvider = dateUtilProvider;
        this.urlHelperProvider = urlHelperProvider;
    }

    @Override
    public NewsWidgetController get() {
        // Providers are asked in parameter order, context first and urlHelper last. If one throws,
        // the later ones are not asked and no controller is built.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), clientSettingsStoreProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
    }

    public static CallFactoryProvider create(ApplicationModule component,
            aa.a_2<Context> contextProvider, aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<ClientSettingsStore> clientSettingsStoreProvider,
            aa.a_2<DateUtil> dateUtilProvider, aa.a_2<UrlHelper> urlHelperProvider) {
        return new CallFactoryProvider(component, contextProvider, dataManagerProvider, appPreferencesProvider, clientSettingsStoreProvider, dateUtilProvider, urlHelperProvider);
    }

    /**
     * This is static, so values that are already resolved can be passed straight to
     * provideSyncManager without wrapping them in providers.
     */
    public static NewsWidgetController provideInstance(ApplicationModule component, Context context,
            DataManager dataManager, AppPreferences appPreferences,
            ClientSettingsStore clientSettingsStore, DateUtil dateUtil, UrlHelper urlHelper) {
        return p7.d_2.d(component.provideSyncManager(context, dataManager, appPreferences, clientSettingsStore, dateUtil, urlHelper));
    }
}
