/*
 * Supplies a RegionGroupWithRegionsDao by calling
 * AppModule.provideContentGroupWithLoadableItemsDao with a context resolved on each get().
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.RegionGroupWithRegionsDao;

public final class ManagerProviderFactory implements Factory<RegionGroupWithRegionsDao> {
    private final AppModule component;

    /**
     * A provider rather than a context, so constructing the factory does not resolve the context.
     */
    private final Provider<Context> contextProvider;

    public ManagerProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegionGroupWithRegionsDao get() {
        // Every call resolves the context and invokes the module again.
        return provideInstance(component, contextProvider.get());
    }

    public static ManagerProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new ManagerProviderFactory(component, contextProvider);
    }

    public static RegionGroupWithRegionsDao provideInstance(AppModule component, Context context) {
        // The module's result goes through a null check that throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideContentGroupWithLoadableItemsDao(context));
    }
}
