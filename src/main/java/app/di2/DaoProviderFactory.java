/*
 * Yields an ArticleTilesIssueDao from AppModule.providePodcastProgressDao, with the context
 * resolved from a provider on each get().
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.ArticleTilesIssueDao;

public final class DaoProviderFactory implements Factory<ArticleTilesIssueDao> {
    private final AppModule component;

    /**
     * Kept as a provider so the context is fetched lazily, once per call.
     */
    private final Provider<Context> contextProvider;

    public DaoProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ArticleTilesIssueDao get() {
        // No result is cached; two calls mean two module calls.
        return provideInstance(component, contextProvider.get());
    }

    public static DaoProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new DaoProviderFactory(component, contextProvider);
    }

    public static ArticleTilesIssueDao provideInstance(AppModule component, Context context) {
        // NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.providePodcastProgressDao(context));
    }
}
