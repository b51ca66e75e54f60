package app.di2;

import android.content.Context;

import app.database.RegionGroupWithRegionsDao;

/**
 * Supplies RegionGroupWithRegionsDao through component.provideContentGroupWithLoadableItemsDao.
 */
public final class ManagerProviderFactory implements p7.b_2<RegionGroupWithRegionsDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public ManagerProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegionGroupWithRegionsDao get() {
        // Each call resolves the context again and makes a new component call. This class keeps no
        // result.
        return provideInstance(component, contextProvider.get());
    }

    public static ManagerProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new ManagerProviderFactory(component, contextProvider);
    }

    public static RegionGroupWithRegionsDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideContentGroupWithLoadableItemsDao(context));
    }
}
