/*
 * Builds a NativeAuthLauncher on each get() from three resolved inputs and an AppModule2 instance.
 * The values pass through the static provideInstance to the module, and a null result is rejected.
 * The UrlHelper is held as a provider, so whatever builds it runs only when get() is called, not
 * when this factory is created.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.data.LocalDataRepository;
import app.data.NativeAuthLauncher;
import app.prefs.ClientSettingsStore;
import app.ui.UrlHelper;

/**
 * Supplies NativeAuthLauncher through AppModule2.provideServerConfigHelper, combining the
 * settings store, the URL helper and the local repository. No context is involved.
 */
public final class SyncProviderFactory implements Factory<NativeAuthLauncher> {
    private final AppModule2 component;

    /**
     * Resolved first; ResourceProviderFactory produces the same type.
     */
    private final Provider<ClientSettingsStore> clientSettingsStoreProvider;

    /**
     * Resolved second; this is the type ClientProviderFactory returns.
     */
    private final Provider<UrlHelper> urlHelperProvider;

    /**
     * Resolved last; also an input of RemoteLogApiServiceFactory.
     */
    private final Provider<LocalDataRepository> localDataRepositoryProvider;

    public SyncProviderFactory(AppModule2 component,
            Provider<ClientSettingsStore> clientSettingsStoreProvider,
            Provider<UrlHelper> urlHelperProvider,
            Provider<LocalDataRepository> localDataRepositoryProvider) {
        this.component = component;
        this.clientSettingsStoreProvider = clientSettingsStoreProvider;
        this.urlHelperProvider = urlHelperProvider;
        this.localDataRepositoryProvider = localDataRepositoryProvider;
    }

    @Override
    public NativeAuthLauncher get() {
        // Left-to-right evaluation fixes the order: settings store, URL helper, repository. A
        // throwing provider stops the rest, and no launcher is returned.
        return provideInstance(component, clientSettingsStoreProvider.get(), urlHelperProvider.get(), localDataRepositoryProvider.get());
    }

    public static SyncProviderFactory create(AppModule2 component,
            Provider<ClientSettingsStore> clientSettingsStoreProvider,
            Provider<UrlHelper> urlHelperProvider,
            Provider<LocalDataRepository> localDataRepositoryProvider) {
        // Same order as the constructor; no provider is resolved here.
        return new SyncProviderFactory(component, clientSettingsStoreProvider, urlHelperProvider, localDataRepositoryProvider);
    }

    public static NativeAuthLauncher provideInstance(AppModule2 component,
            ClientSettingsStore clientSettingsStore, UrlHelper urlHelper,
            LocalDataRepository localDataRepository) {
        // The module receives the three values unchanged; a null launcher becomes a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideServerConfigHelper(clientSettingsStore, urlHelper, localDataRepository));
    }
}
