/*
 * Produces a ClientSettingsStore by resolving a context when get() runs, passing it to the module,
 * then null-checking the result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.prefs.ClientSettingsStore;

/**
 * Supplies ClientSettingsStore through AppModule2.provideClientSettingsHelper.
 * ClientProviderFactory, CallFactoryProvider and SyncProviderFactory all take this type as an
 * input.
 */
public final class ResourceProviderFactory implements Factory<ClientSettingsStore> {
    private final AppModule2 component;

    /**
     * Held as a provider so construction does not need a context.
     */
    private final Provider<Context> contextProvider;

    public ResourceProviderFactory(AppModule2 component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientSettingsStore get() {
        // Each call reaches provideClientSettingsHelper again; whether the factories that take
        // this type share one store depends on how their providers are built, not on this class.
        return provideInstance(component, contextProvider.get());
    }

    public static ResourceProviderFactory create(AppModule2 component,
            Provider<Context> contextProvider) {
        return new ResourceProviderFactory(component, contextProvider);
    }

    public static ClientSettingsStore provideInstance(AppModule2 component, Context context) {
        // NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideClientSettingsHelper(context));
    }
}
