package app.di2;

import android.content.Context;

import app.database.RegionSelectionDao;

/**
 * Supplies RegionSelectionDao through component.provideRegionGroupDao.
 */
public final class CacheProviderFactory implements p7.b_2<RegionSelectionDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public CacheProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegionSelectionDao get() {
        // No instance is kept here. Each call resolves the context and asks the component again.
        return provideInstance(component, contextProvider.get());
    }

    public static CacheProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new CacheProviderFactory(component, contextProvider);
    }

    public static RegionSelectionDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideRegionGroupDao(context));
    }
}
