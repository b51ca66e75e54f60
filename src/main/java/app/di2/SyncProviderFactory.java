package app.di2;

import app.data.LocalDataRepository;
import app.data.NativeAuthLauncher;
import app.prefs.ClientSettingsStore;
import app.ui.UrlHelper;

/**
 * Supplies NativeAuthLauncher through ApplicationModule.provideServerConfigHelper, combining the
 * settings store, the URL helper and the local repository. No context is involved.
 */
public final class SyncProviderFactory implements p7.b_2<NativeAuthLauncher> {
    private final ApplicationModule component;

    private final aa.a_2<ClientSettingsStore> clientSettingsStoreProvider;

    private final aa.a_2<UrlHelper> urlHelperProvider;

    private final aa.a_2<LocalDataRepository> localDataRepositoryProvider;

    public SyncProviderFactory(ApplicationModule component,
            aa.a_2<ClientSettingsStore> clientSettingsStoreProvider,
            aa.a_2<UrlHelper> urlHelperProvider,
            aa.a_2<LocalDataRepository> localDataRepositoryProvider) {
        this.component = component;
        this.clientSettingsStoreProvider = clientSettingsStoreProvider;
        this.urlHelperProvider = urlHelperProvider;
        this.localDataRepositoryProvider = localDataRepositoryProvider;
    }

    @Override
    public NativeAuthLauncher get() {
        // Resolution follows the parameter order: settings store, then URL helper, then
        // repository. Each call resolves all three again, and a throwing provider stops the later
        // ones from being asked.
        return provideInstance(component, clientSettingsStoreProvider.get(), urlHelperProvider.get(), localDataRepositoryProvider.get());
    }

    public static SyncProviderFactory create(ApplicationModule component,
            aa.a_2<ClientSettingsStore> clientSettingsStoreProvider,
            aa.a_2<UrlHelper> urlHelperProvider,
            aa.a_2<LocalDataRepository> localDataRepositoryProvider) {
        return new SyncProviderFactory(component, clientSettingsStoreProvider, urlHelperProvider, localDataRepositoryProvider);
    }

    public static NativeAuthLauncher provideInstance(ApplicationModule component,
            ClientSettingsStore clientSettingsStore, UrlHelper urlHelper,
            LocalDataRepository localDataRepository) {
        return p7.d_2.d(component.provideServerConfigHelper(clientSettingsStore, urlHelper, localDataRepository));
    }
}
