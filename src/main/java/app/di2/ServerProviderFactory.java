/*
 * Supplies a ClientUpdateInfoDao by passing a context, resolved when get() runs, to
 * AppModule.provideClientUpdateInfoDao.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.ClientUpdateInfoDao;

public final class ServerProviderFactory implements Factory<ClientUpdateInfoDao> {
    private final AppModule component;

    /**
     * Looked up on each get(), not captured at construction.
     */
    private final Provider<Context> contextProvider;

    public ServerProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientUpdateInfoDao get() {
        // Each call resolves the context and calls the module again; the factory stores no result.
        return provideInstance(component, contextProvider.get());
    }

    public static ServerProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new ServerProviderFactory(component, contextProvider);
    }

    public static ClientUpdateInfoDao provideInstance(AppModule component, Context context) {
        // A null return is turned into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideClientUpdateInfoDao(context));
    }
}
