/*
 * Builds an AudioPlayer through AppModule's three-argument provideSyncManager from a context, a
 * DataManager and a StatsManager. Each is resolved from its provider when get() runs. The module
 * field is typed AppModule, and that type decides which provideSyncManager is called.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.audio.AudioPlayer;
import app.data.DataManager;
import app.stats.StatsManager;

/**
 * Supplies AudioPlayer through the three-argument AppModule.provideSyncManager. The
 * six-argument provideSyncManager used by CallFactoryProvider belongs to AppModule2.
 */
public final class RepositoryProviderFactory implements Factory<AudioPlayer> {
    private final AppModule component;

    /**
     * Context, resolved first in get().
     */
    private final Provider<Context> contextProvider;

    private final Provider<DataManager> dataManagerProvider;

    /**
     * StatsManager, resolved last; the same type feeds ClientProviderFactory,
     * RouterProviderFactory and ViewModelProviderFactory.
     */
    private final Provider<StatsManager> statsManagerProvider;

    public RepositoryProviderFactory(AppModule component, Provider<Context> contextProvider,
            Provider<DataManager> dataManagerProvider,
            Provider<StatsManager> statsManagerProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.statsManagerProvider = statsManagerProvider;
    }

    @Override
    public AudioPlayer get() {
        // Each call resolves all three providers in order and reaches the module again; no
        // AudioPlayer is stored.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get());
    }

    public static RepositoryProviderFactory create(AppModule component,
            Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
            Provider<StatsManager> statsManagerProvider) {
        return new RepositoryProviderFactory(component, contextProvider, dataManagerProvider, statsManagerProvider);
    }

    public static AudioPlayer provideInstance(AppModule component, Context context,
            DataManager dataManager, StatsManager statsManager) {
        // A null AudioPlayer from provideSyncManager surfaces as a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(component.provideSyncManager(context, dataManager, statsManager));
    }
}
