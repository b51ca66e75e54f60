package app.di2;

import android.content.Context;

import app.database.RegionLookupDao;

/**
 * Supplies RegionLookupDao through component.provideCacheObjectDao.
 */
public final class ApiProviderFactory implements p7.b_2<RegionLookupDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public ApiProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public RegionLookupDao get() {
        // Each call resolves the context and asks the component again. This class caches nothing.
        return provideInstance(component, contextProvider.get());
    }

    public static ApiProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new ApiProviderFactory(component, contextProvider);
    }

    public static RegionLookupDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideCacheObjectDao(context));
    }
}
