package app.di2;

import android.content.Context;

import app.database.CacheLookupDao;

/**
 * Supplies CacheLookupDao through component.provideContentGroupDao.
 */
public final class TokenProviderFactory2 implements p7.b_2<CacheLookupDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public TokenProviderFactory2(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public CacheLookupDao get() {
        // Each call resolves the context and asks the component again. No instance is held here.
        return provideInstance(component, contextProvider.get());
    }

    public static TokenProviderFactory2 create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new TokenProviderFactory2(component, contextProvider);
    }

    public static CacheLookupDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideContentGroupDao(context));
    }
}
