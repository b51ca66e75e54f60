package app.di2;

import android.content.Context;

import app.audio.AudioPlayer;
import app.data.DataManager;
import app.stats.StatsManager;

/**
 * Supplies AudioPlayer through the three-argument AppComponent.provideSyncManager. The
 * six-argument provideSyncManager used by CallFactoryProvider belongs to ApplicationModule.
 */
public final class RepositoryProviderFactory implements p7.b_2<AudioPlayer> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    private final aa.a_2<DataManager> dataManagerProvider;

    private final aa.a_2<StatsManager> statsManagerProvider;

    public RepositoryProviderFactory(AppComponent component, aa.a_2<Context> contextProvider,
            aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<StatsManager> statsManagerProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.statsManagerProvider = statsManagerProvider;
    }

    @Override
    public AudioPlayer get() {
        // The context, data manager and stats manager are resolved in that order on every call.
        // Nothing is reused between calls.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get());
    }

    public static RepositoryProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider, aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<StatsManager> statsManagerProvider) {
        return new RepositoryProviderFactory(component, contextProvider, dataManagerProvider, statsManagerProvider);
    }

    public static AudioPlayer provideInstance(AppComponent component, Context context,
            DataManager dataManager, StatsManager statsManager) {
        return p7.d_2.d(component.provideSyncManager(context, dataManager, statsManager));
    }
}
