/*
 * Produces a BookmarkSync on each get() by resolving a DataManager, AppPreferences and DateUtil.
 * The values pass, with an AppModule2 instance, through the static provideInstance to
 * provideBookmarkSyncHelper. A caller that already holds the three values can use provideInstance
 * and skip the providers; both paths end in the same null check.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import app.data.DataManager;
import app.network.BookmarkSync;
import app.prefs.AppPreferences;
import app.ui.DateUtil;

/**
 * Supplies BookmarkSync through AppModule2.provideBookmarkSyncHelper, from the data
 * manager, preferences and DateUtil. No context is involved.
 */
public final class RepositoryFactoryProvider implements Factory<BookmarkSync> {
    private final AppModule2 component;

    /**
     * Resolved first in get().
     */
    private final Provider<DataManager> dataManagerProvider;

    private final Provider<AppPreferences> appPreferencesProvider;

    /**
     * Resolved last; DateUtil is also an input of RequestProviderFactory, CallFactoryProvider and
     * ClientProviderFactory.
     */
    private final Provider<DateUtil> dateUtilProvider;

    public RepositoryFactoryProvider(AppModule2 component,
            Provider<DataManager> dataManagerProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<DateUtil> dateUtilProvider) {
        this.component = component;
        this.dataManagerProvider = dataManagerProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.dateUtilProvider = dateUtilProvider;
    }

    @Override
    public BookmarkSync get() {
        // Providers run in declaration order on every call; nothing is cached, so each call builds
        // through the module again.
        return provideInstance(component, dataManagerProvider.get(), appPreferencesProvider.get(), dateUtilProvider.get());
    }

    public static RepositoryFactoryProvider create(AppModule2 component,
            Provider<DataManager> dataManagerProvider,
            Provider<AppPreferences> appPreferencesProvider,
            Provider<DateUtil> dateUtilProvider) {
        // Mirrors the constructor argument for argument; no provider is resolved yet.
        return new RepositoryFactoryProvider(component, dataManagerProvider, appPreferencesProvider, dateUtilProvider);
    }

    public static BookmarkSync provideInstance(AppModule2 component, DataManager dataManager,
            AppPreferences appPreferences, DateUtil dateUtil) {
        // The three values go to the module unchanged; a null result throws NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideBookmarkSyncHelper(dataManager, appPreferences, dateUtil));
    }
}
