/*
 * Turns a lazily resolved context into an AssetSettings through the module on every get(),
 * rejecting a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.prefs.AssetSettings;

/**
 * Supplies AssetSettings through AppModule2.provideAssetsHelper. ClientProviderFactory
 * takes AssetSettings as one of its eight inputs.
 */
public final class ListenerProviderFactory implements Factory<AssetSettings> {
    private final AppModule2 component;

    /**
     * Resolved inside get(), never in the constructor.
     */
    private final Provider<Context> contextProvider;

    public ListenerProviderFactory(AppModule2 component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public AssetSettings get() {
        // Each call reaches provideAssetsHelper again; whether the same instance comes back
        // depends on the module, not on this factory.
        return provideInstance(component, contextProvider.get());
    }

    public static ListenerProviderFactory create(AppModule2 component,
            Provider<Context> contextProvider) {
        return new ListenerProviderFactory(component, contextProvider);
    }

    public static AssetSettings provideInstance(AppModule2 component, Context context) {
        // A null AssetSettings is rejected here with a NullPointerException before it can reach a
        // consumer.
        return Preconditions.checkNotNullFromProvides(component.provideAssetsHelper(context));
    }
}
