package app.di2;

import android.content.Context;

import app.database.ArticleTilesIssueNameQueries;

/**
 * Supplies ArticleTilesIssueNameQueries through component.providePageDao, using the context from
 * the given provider.
 */
public final class ContextProviderFactory implements p7.b_2<ArticleTilesIssueNameQueries> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public ContextProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ArticleTilesIssueNameQueries get() {
        // Nothing is cached here. Each call fetches the context again and asks the component
        // again.
        return provideInstance(component, contextProvider.get());
    }

    public static ContextProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new ContextProviderFactory(component, contextProvider);
    }

    public static ArticleTilesIssueNameQueries provideInstance(AppComponent component,
            Context context) {
        return p7.d_2.d(component.providePageDao(context));
    }
}
