/*
 * Supplies ArticleTilesIssueNameQueries by passing a context to AppModule.providePageDao and
 * null-checking what comes back; the context is resolved when get() runs.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.ArticleTilesIssueNameQueries;

public final class ContextProviderFactory implements Factory<ArticleTilesIssueNameQueries> {
    private final AppModule component;

    /**
     * Looked up again on each get(); the factory never stores a resolved context.
     */
    private final Provider<Context> contextProvider;

    public ContextProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ArticleTilesIssueNameQueries get() {
        return provideInstance(component, contextProvider.get());
    }

    public static ContextProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        // Equivalent to the constructor; no provider is touched here.
        return new ContextProviderFactory(component, contextProvider);
    }

    public static ArticleTilesIssueNameQueries provideInstance(AppModule component,
            Context context) {
        // A null from providePageDao is turned into a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.providePageDao(context));
    }
}
