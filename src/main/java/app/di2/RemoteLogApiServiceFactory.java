package app.di2;

import at.apa.pdfwlclient.data.remote.RemoteLogApiService;
import app.data.LocalDataRepository;
import app.network.RemoteLogRetrofitHelper;

/**
 * Supplies RemoteLogApiService from a RemoteLogRetrofitHelper and a LocalDataRepository. The
 * helper type it takes is the one AuthProviderFactory produces.
 */
public final class RemoteLogApiServiceFactory implements p7.b_2<RemoteLogApiService> {
    private final AppComponent component;

    private final aa.a_2<RemoteLogRetrofitHelper> remoteLogRetrofitHelperProvider;

    private final aa.a_2<LocalDataRepository> localDataRepositoryProvider;

    public RemoteLogApiServiceFactory(AppComponent component,
            aa.a_2<RemoteLogRetrofitHelper> remoteLogRetrofitHelperProvider,
            aa.a_2<LocalDataRepository> localDataRepositoryProvider) {
        this.component = component;
        this.remoteLogRetrofitHelperProvider = remoteLogRetrofitHelperProvider;
        this.localDataRepositoryProvider = localDataRepositoryProvider;
    }

    @Override
    public RemoteLogApiService get() {
        // The Retrofit helper is resolved before the repository. If resolving it throws, the
        // repository provider is never asked and no service is built.
        return provideInstance(component, remoteLogRetrofitHelperProvider.get(), localDataRepositoryProvider.get());
    }

    public static RemoteLogApiServiceFactory create(AppComponent component,
            aa.a_2<RemoteLogRetrofitHelper> remoteLogRetrofitHelperProvider,
            aa.a_2<LocalDataRepository> localDataRepositoryProvider) {
        return new RemoteLogApiServiceFactory(component, remoteLogRetrofitHelperProvider, localDataRepositoryProvider);
    }

    public static RemoteLogApiService provideInstance(AppComponent component,
            RemoteLogRetrofitHelper remoteLogRetrofitHelper,
            LocalDataRepository localDataRepository) {
        return p7.d_2.d(component.provideRemoteLogApiService(remoteLogRetrofitHelper, localDataRepository));
    }
}
