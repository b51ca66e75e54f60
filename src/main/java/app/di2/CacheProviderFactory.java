/*
 * Supplies a RegionSelectionDao by calling AppModule.provideRegionGroupDao with a context taken
 * from its provider when get() runs.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.RegionSelectionDao;

public final class CacheProviderFactory implements Factory<RegionSelectionDao> {
    private final AppModule component;

    /**
     * Held as a provider, not a Context, so the context is looked up on each get() rather than
     * fixed at construction.
     */
    private final Provider<Context> contextProvider;

    public CacheProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegionSelectionDao get() {
        return provideInstance(component, contextProvider.get());
    }

    public static CacheProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        // Static alternative to the constructor; it only wraps both arguments.
        return new CacheProviderFactory(component, contextProvider);
    }

    public static RegionSelectionDao provideInstance(AppModule component, Context context) {
        // Rejects a null module result with a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideRegionGroupDao(context));
    }
}
