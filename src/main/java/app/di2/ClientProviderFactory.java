/*
 * Builds a UrlHelper by resolving eight inputs and handing them, with an AppModule2 instance, to
 * the static provideInstance, which forwards them to the module and null-checks the result. The
 * factory keeps no state besides the references stored by its constructor. Each get() call
 * therefore resolves all eight providers and calls the module again. AssetSettings and
 * ClientSettingsStore are the types that ListenerProviderFactory and ResourceProviderFactory
 * return.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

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
 * Supplies UrlHelper through AppModule2.provideUrlHelper, which needs eight dependencies.
 * The factory only holds their providers and resolves none of them until get().
 */
public final class ClientProviderFactory implements Factory<UrlHelper> {
    /**
     * Module whose provideUrlHelper does the construction; this factory adds only resolution and
     * the null check.
     */
    private final AppModule2 component;

    private final Provider<Context> contextProvider;

    private final Provider<DataManager> dataManagerProvider;

    private final Provider<AppPreferences> appPreferencesProvider;

    /**
     * AssetSettings input, the same type that ListenerProviderFactory's get() returns.
     */
    private final Provider<AssetSettings> assetSettingsProvider;

    /**
     * ClientSettingsStore input, the same type ResourceProviderFactory supplies.
     */
    private final Provider<ClientSettingsStore> clientSettingsStoreProvider;

    private final Provider<LoginHelper> loginHelperProvider;

    private final Provider<StatsManager> statsManagerProvider;

    private final Provider<DateUtil> dateUtilProvider;

    /**
     * Stores the references only; a null provider would surface later as a NullPointerException
     * inside get().
     */
    public ClientProviderFactory(AppModule2 component, Provider<Context> contextProvider,
            Provider<DataManager> dataManagerProvider, Provider<AppPreferences> appPreferencesProvider,
            Provider<AssetSettings> assetSettingsProvider,
            Provider<ClientSettingsStore> clientSettingsStoreProvider,
            Provider<LoginHelper> loginHelperProvider, Provider<StatsManager> statsManagerProvider,
            Provider<DateUtil> dateUtilProvider) {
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
        // Arguments are evaluated left to right, so the context is resolved first and DateUtil
        // last; if one provider throws, the remaining ones are not called and no UrlHelper is
        // built.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), appPreferencesProvider.get(), assetSettingsProvider.get(), clientSettingsStoreProvider.get(), loginHelperProvider.get(), statsManagerProvider.get(), dateUtilProvider.get());
    }

    public static ClientProviderFactory create(AppModule2 component,
            Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<AssetSettings> assetSettingsProvider,
            Provider<ClientSettingsStore> clientSettingsStoreProvider,
            Provider<LoginHelper> loginHelperProvider, Provider<StatsManager> statsManagerProvider,
            Provider<DateUtil> dateUtilProvider) {
        // Argument order must match the constructor; every parameter has a distinct type, so a
        // swap would fail to compile.
        return new ClientProviderFactory(component, contextProvider, dataManagerProvider, appPreferencesProvider, assetSettingsProvider, clientSettingsStoreProvider, loginHelperProvider, statsManagerProvider, dateUtilProvider);
    }

    public static UrlHelper provideInstance(AppModule2 component, Context context,
            DataManager dataManager, AppPreferences appPreferences, AssetSettings assetSettings,
            ClientSettingsStore clientSettingsStore, LoginHelper loginHelper,
            StatsManager statsManager, DateUtil dateUtil) {
        // The eight resolved values pass through unchanged and in the same order; a null UrlHelper
        // from the module becomes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideUrlHelper(context, dataManager, appPreferences, assetSettings, clientSettingsStore, loginHelper, statsManager, dateUtil));
    }
}
