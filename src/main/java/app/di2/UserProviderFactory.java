/*
 * Supplies a ClientUpdateInfoLoader through AppModule.provideRegionGroupWithRegionsDao, with the
 * context resolved on each get().
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.ClientUpdateInfoLoader;

public final class UserProviderFactory implements Factory<ClientUpdateInfoLoader> {
    private final AppModule component;

    /**
     * Resolved inside get() only.
     */
    private final Provider<Context> contextProvider;

    public UserProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientUpdateInfoLoader get() {
        // Nothing is cached, so every call invokes the module with a newly resolved context.
        return provideInstance(component, contextProvider.get());
    }

    public static UserProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new UserProviderFactory(component, contextProvider);
    }

    public static ClientUpdateInfoLoader provideInstance(AppModule component, Context context) {
        // A null return is rejected with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideRegionGroupWithRegionsDao(context));
    }
}
