package app.di2;

import android.content.Context;

import app.database.ArticleTilesIssueDao;

/**
 * Supplies ArticleTilesIssueDao through component.providePodcastProgressDao.
 */
public final class DaoProviderFactory implements p7.b_2<ArticleTilesIssueDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public DaoProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ArticleTilesIssueDao get() {
        // Each call resolves the context again and goes back to the component. This class keeps no
        // instance.
        return provideInstance(component, contextProvider.get());
    }

    public static DaoProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new DaoProviderFactory(component, contextProvider);
    }

    public static ArticleTilesIssueDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.providePodcastProgressDao(context));
    }
}
