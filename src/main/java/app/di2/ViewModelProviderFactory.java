/*
 * Produces a SessionTracker on each get() by resolving three providers and passing the values,
 * with an AppModule2 instance, through the static provideInstance to the module. The result must
 * be non-null, or a NullPointerException is thrown. The factory keeps only the references set in
 * its constructor, so no tracker is held between calls.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.data.DataManager;
import app.session.SessionTracker;
import app.stats.StatsManager;

/**
 * Supplies SessionTracker through AppModule2.provideSessionTracker, from a context, a data
 * manager and a stats manager.
 */
public final class ViewModelProviderFactory implements Factory<SessionTracker> {
    private final AppModule2 component;

    /**
     * Resolved first in get().
     */
    private final Provider<Context> contextProvider;

    private final Provider<DataManager> dataManagerProvider;

    /**
     * Resolved last; the same StatsManager type feeds RepositoryProviderFactory and
     * RouterProviderFactory.
     */
    private final Provider<StatsManager> statsManagerProvider;

    public ViewModelProviderFactory(AppModule2 component,
            Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
            Provider<StatsManager> statsManagerProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.statsManagerProvider = statsManagerProvider;
    }

    @Override
    public SessionTracker get() {
        // Providers run in field order on every call; an exception from one skips those after it.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get());
    }

    public static ViewModelProviderFactory create(AppModule2 component,
            Provider<Context> contextProvider, Provider<DataManager> dataManagerProvider,
            Provider<StatsManager> statsManagerProvider) {
        // Mirrors the constructor; no provider is touched.
        return new ViewModelProviderFactory(component, contextProvider, dataManagerProvider, statsManagerProvider);
    }

    public static SessionTracker provideInstance(AppModule2 component, Context context,
            DataManager dataManager, StatsManager statsManager) {
        // The arguments reach provideSessionTracker unchanged and in this order.
        return Preconditions.checkNotNullFromProvides(component.provideSessionTracker(context, dataManager, statsManager));
    }
}
