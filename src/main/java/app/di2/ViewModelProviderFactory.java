package app.di2;

import android.content.Context;

import app.data.DataManager;
import app.session.SessionTracker;
import app.stats.StatsManager;

/**
 * Supplies SessionTracker through ApplicationModule.provideSessionTracker, from a context, a data
 * manager and a stats manager.
 */
public final class ViewModelProviderFactory implements p7.b_2<SessionTracker> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    private final aa.a_2<DataManager> dataManagerProvider;

    private final aa.a_2<StatsManager> statsManagerProvider;

    public ViewModelProviderFactory(ApplicationModule component,
            aa.a_2<Context> contextProvider, aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<StatsManager> statsManagerProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.dataManagerProvider = dataManagerProvider;
        this.statsManagerProvider = statsManagerProvider;
    }

    @Override
    public SessionTracker get() {
        // The dependencies are resolved in that order on each call, and provideSessionTracker is
        // called every time. Whether the tracker is shared is decided outside this class.
        return provideInstance(component, contextProvider.get(), dataManagerProvider.get(), statsManagerProvider.get());
    }

    public static ViewModelProviderFactory create(ApplicationModule component,
            aa.a_2<Context> contextProvider, aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<StatsManager> statsManagerProvider) {
        return new ViewModelProviderFactory(component, contextProvider, dataManagerProvider, statsManagerProvider);
    }

    public static SessionTracker provideInstance(ApplicationModule component, Context context,
            DataManager dataManager, StatsManager statsManager) {
        return p7.d_2.d(component.provideSessionTracker(context, dataManager, statsManager));
    }
}
