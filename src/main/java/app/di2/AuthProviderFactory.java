/*
 * Supplies a RemoteLogRetrofitHelper from AppModule.provideRemoteLogRetrofitHelper, which takes no
 * arguments, so the factory holds only the module.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network.RemoteLogRetrofitHelper;

public final class AuthProviderFactory implements Factory<RemoteLogRetrofitHelper> {
    private final AppModule component;

    public AuthProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public RemoteLogRetrofitHelper get() {
        // Every get() asks the module again; nothing is stored between calls.
        return provideInstance(component);
    }

    public static AuthProviderFactory create(AppModule component) {
        return new AuthProviderFactory(component);
    }

    public static RemoteLogRetrofitHelper provideInstance(AppModule component) {
        // A null result from the module becomes a NullPointerException here instead of reaching
        // the consumer.
        return Preconditions.checkNotNullFromProvides(component.provideRemoteLogRetrofitHelper());
    }
}
