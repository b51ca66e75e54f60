package app.di2;

import android.content.Context;

import app.database.ArticleTilesIssueNameLookupDao;

/**
 * Supplies ArticleTilesIssueNameLookupDao through component.provideBlockDao, using the context
 * from the provider.
 */
public final class PreferencesProviderFactory implements p7.b_2<ArticleTilesIssueNameLookupDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public PreferencesProviderFactory(AppComponent component,
            aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ArticleTilesIssueNameLookupDao get() {
        // Resolves the context on every call and keeps no instance, so any reuse is up to the
        // component.
        return provideInstance(component, contextProvider.get());
    }

    public static PreferencesProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new PreferencesProviderFactory(component, contextProvider);
    }

    public static ArticleTilesIssueNameLookupDao provideInstance(AppComponent component,
            Context context) {
        return p7.d_2.d(component.provideBlockDao(context));
    }
}
