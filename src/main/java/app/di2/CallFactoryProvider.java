/*
 * Builds a NewsWidgetController on demand from six provided inputs plus an AppModule2 instance.
 * get() resolves every provider and hands the values to the static provideInstance, which forwards
 * them unchanged to the module and null-checks the result. The inputs stay behind providers until
 * get(), so none of them, the UrlHelper included, is built when this factory is constructed.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.ClientSettingsStore;
import app.ui.DateUtil;
import app.ui.UrlHelper;
import app.widget.NewsWidgetController;

/**
 * Supplies NewsWidgetController through the six-argument AppModule2.provideSyncManager. Its
 * UrlHelper input is the same type that ClientProviderFactory builds from its own eight providers.
 */
public final class CallFactoryProvider implements Factory<NewsWidgetController> {
    /**
     * Module that owns the six-argument provideSyncManager; it is held directly, not through a
     * provider.
     */
    private final AppModule2 component;

    private final Provider<Context> contextProvider;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<AppPreferences> appPreferencesProvider;

    private final Provider<ClientSettingsStore> clientSettingsStoreProvider;

    private final Provider<DateUtil> dateUtilProvider;

    private final Provider<UrlHelper> urlHelperProvider;

    /**
     * Only stores the seven references; no provider is resolved and no argument is null-checked
     * here.
     */
    public CallFactoryProvider(AppModule2 component, Provider<Context> contextProvider,
            Provider<DataManager> dataManagerProvider, Provider<AppPreferences> appPreferencesProvider,
            Provider<ClientSettingsStore> clientSettingsStoreProvider,
            Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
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
        // Java evaluates the arguments left to right, so the providers are resolved in this fixed
        // order on every call; a provider that throws keeps the later ones from running.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), clientSettingsStoreProvider.get(), dateUtilProvider.get(), urlHelperProvider.get());
    }

    public static CallFactoryProvider create(AppModule2 component,
            Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<ClientSettingsStore> clientSettingsStoreProvider,
            Provider<DateUtil> dateUtilProvider, Provider<UrlHelper> urlHelperProvider) {
        // Same argument order as the constructor; every provider has a distinct type, so swapping
        // two would not compile.
        return new CallFactoryProvider(component, contextProvider, dataManagerProvider, appPreferencesProvider, clientSettingsStoreProvider, dateUtilProvider, urlHelperProvider);
    }

    public static NewsWidgetController provideInstance(AppModule2 component, Context context,
            DataManager dataManager, AppPreferences appPreferences,
            ClientSettingsStore clientSettingsStore, DateUtil dateUtil, UrlHelper urlHelper) {
        // The six values reach provideSyncManager in the order declared here; a null return raises
        // a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideSyncManager(context, dataManager, appPreferences, clientSettingsStore, dateUtil, urlHelper));
    }
}
