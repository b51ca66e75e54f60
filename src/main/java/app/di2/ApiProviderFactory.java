/*
 * Supplies a RegionLookupDao by passing a context from its provider to
 * AppModule.provideCacheObjectDao, resolving the context only when get() runs.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.RegionLookupDao;

public final class ApiProviderFactory implements Factory<RegionLookupDao> {
    /**
     * Module instance whose provideCacheObjectDao builds the value; both get() and provideInstance
     * route through it.
     */
    private final AppModule component;

    private final Provider<Context> contextProvider;

    public ApiProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegionLookupDao get() {
        // Each call resolves the context again and calls the module again; the factory keeps no
        // result.
        return provideInstance(component, contextProvider.get());
    }

    public static ApiProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new ApiProviderFactory(component, contextProvider);
    }

    public static RegionLookupDao provideInstance(AppModule component, Context context) {
        // checkNotNullFromProvides throws a NullPointerException if the module returns null, so
        // callers never receive null.
        return Preconditions.checkNotNullFromProvides(component.provideCacheObjectDao(context));
    }
}
