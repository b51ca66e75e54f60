/*
 * Builds a RemoteLogApiService through AppModule.provideRemoteLogApiService from a
 * RemoteLogRetrofitHelper and a LocalDataRepository. Both are resolved from providers when get()
 * runs. The helper is the type AuthProviderFactory produces, so the two factories form a chain
 * when they are wired together.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import app.data.LocalDataRepository;
import app.network.RemoteLogRetrofitHelper;

public final class RemoteLogApiServiceFactory implements Factory<RemoteLogApiService> {
    private final AppModule component;

    /**
     * Same type that AuthProviderFactory supplies; resolved on each get().
     */
    private final Provider<RemoteLogRetrofitHelper> remoteLogRetrofitHelperProvider;

    /**
     * Second input, resolved after the helper.
     */
    private final Provider<LocalDataRepository> localDataRepositoryProvider;

    public RemoteLogApiServiceFactory(AppModule component,
            Provider<RemoteLogRetrofitHelper> remoteLogRetrofitHelperProvider,
            Provider<LocalDataRepository> localDataRepositoryProvider) {
        this.component = component;
        this.remoteLogRetrofitHelperProvider = remoteLogRetrofitHelperProvider;
        this.localDataRepositoryProvider = localDataRepositoryProvider;
    }

    @Override
    public RemoteLogApiService get() {
        // Left-to-right evaluation resolves the helper before the repository; if the helper's
        // provider throws, the repository is never resolved.
        return provideInstance(component, remoteLogRetrofitHelperProvider.get(), localDataRepositoryProvider.get());
    }

    public static RemoteLogApiServiceFactory create(AppModule component,
            Provider<RemoteLogRetrofitHelper> remoteLogRetrofitHelperProvider,
            Provider<LocalDataRepository> localDataRepositoryProvider) {
        return new RemoteLogApiServiceFactory(component, remoteLogRetrofitHelperProvider, localDataRepositoryProvider);
    }

    public static RemoteLogApiService provideInstance(AppModule component,
            RemoteLogRetrofitHelper remoteLogRetrofitHelper,
            LocalDataRepository localDataRepository) {
        // Both values reach the module in this order; a null service triggers a
        // NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideRemoteLogApiService(remoteLogRetrofitHelper, localDataRepository));
    }
}
