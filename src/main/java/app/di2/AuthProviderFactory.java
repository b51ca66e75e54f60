package app.di2;

import app.network.RemoteLogRetrofitHelper;

/**
 * Supplies RemoteLogRetrofitHelper from the component alone. With no providers, results only
 * differ between calls if the component returns different instances.
 */
public final class AuthProviderFactory implements p7.b_2<RemoteLogRetrofitHelper> {
    private final AppComponent component;

    public AuthProviderFactory(AppComponent component) {
        this.component = component;
    }

    @Override
    public RemoteLogRetrofitHelper get() {
        return provideInstance(component);
    }

    public static AuthProviderFactory create(AppComponent component) {
        return new AuthProviderFactory(component);
    }

    public static RemoteLogRetrofitHelper provideInstance(AppComponent component) {
        return p7.d_2.d(component.provideRemoteLogRetrofitHelper());
    }
}
