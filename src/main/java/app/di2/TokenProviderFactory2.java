/*
 * Supplies a CacheLookupDao through AppModule.provideContentGroupDao, resolving the context from
 * its provider when get() runs.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.CacheLookupDao;

public final class TokenProviderFactory2 implements Factory<CacheLookupDao> {
    private final AppModule component;

    /**
     * Fetched on each call, never at construction.
     */
    private final Provider<Context> contextProvider;

    public TokenProviderFactory2(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public CacheLookupDao get() {
        // Each call resolves the context and reaches the module again; no value is kept.
        return provideInstance(component, contextProvider.get());
    }

    public static TokenProviderFactory2 create(AppModule component,
            Provider<Context> contextProvider) {
        return new TokenProviderFactory2(component, contextProvider);
    }

    public static CacheLookupDao provideInstance(AppModule component, Context context) {
        // A null from the module causes a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideContentGroupDao(context));
    }
}
