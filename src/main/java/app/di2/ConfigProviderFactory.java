/*
 * Obtains a ViewUtil by resolving a context on each get() and handing it to
 * AppModule2.provideCacheHelper.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.ui.ViewUtil;

/**
 * Supplies ViewUtil through AppModule2.provideCacheHelper. ViewUtil is also the
 * config input that ServiceProviderFactory takes.
 */
public final class ConfigProviderFactory implements Factory<ViewUtil> {
    private final AppModule2 component;

    /**
     * A provider, not a context, so nothing is looked up until get() runs.
     */
    private final Provider<Context> contextProvider;

    public ConfigProviderFactory(AppModule2 component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ViewUtil get() {
        // Nothing is cached: each call goes back to the module with a newly resolved context.
        return provideInstance(component, contextProvider.get());
    }

    public static ConfigProviderFactory create(AppModule2 component,
            Provider<Context> contextProvider) {
        return new ConfigProviderFactory(component, contextProvider);
    }

    public static ViewUtil provideInstance(AppModule2 component, Context context) {
        // Throws NullPointerException if provideCacheHelper yields null, so no null ViewUtil
        // leaves this factory.
        return Preconditions.checkNotNullFromProvides(component.provideCacheHelper(context));
    }
}
