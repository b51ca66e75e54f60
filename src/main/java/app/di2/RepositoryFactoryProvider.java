package app.di2;

import app.data.DataManager;
import app.network.BookmarkSync;
import app.prefs.AppPreferences;
import app.ui.DateUtil;

/**
 * Supplies BookmarkSync through ApplicationModule.provideBookmarkSyncHelper, from the data
 * manager, preferences and DateUtil. No context is involved.
 */
public final class RepositoryFactoryProvider implements p7.b_2<BookmarkSync> {
    private final ApplicationModule component;

    private final aa.a_2<DataManager> dataManagerProvider;

    private final aa.a_2<AppPreferences> appPreferencesProvider;

    private final aa.a_2<DateUtil> dateUtilProvider;

    public RepositoryFactoryProvider(ApplicationModule component,
            aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<DateUtil> dateUtilProvider) {
        this.component = component;
        this.dataManagerProvider = dataManagerProvider;
        this.appPreferencesProvider = appPreferencesProvider;
        this.dateUtilProvider = dateUtilProvider;
    }

    @Override
    public BookmarkSync get() {
        // Resolved in parameter order on every call. A provider that throws leaves the later ones
        // unasked, and no BookmarkSync is built.
        return provideInstance(component, dataManagerProvider.get(), appPreferencesProvider.get(), dateUtilProvider.get());
    }

    public static RepositoryFactoryProvider create(ApplicationModule component,
            aa.a_2<DataManager> dataManagerProvider,
            aa.a_2<AppPreferences> appPreferencesProvider,
            aa.a_2<DateUtil> dateUtilProvider) {
        return new RepositoryFactoryProvider(component, dataManagerProvider, appPreferencesProvider, dateUtilProvider);
    }

    public static BookmarkSync provideInstance(ApplicationModule component, DataManager dataManager,
            AppPreferences appPreferences, DateUtil dateUtil) {
        return p7.d_2.d(component.provideBookmarkSyncHelper(dataManager, appPreferences, dateUtil));
    }
}
