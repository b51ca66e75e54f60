/*
 * Supplies an ArticleTilesIssueNameLookupDao by handing a lazily resolved context to
 * AppModule.provideBlockDao and null-checking the result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.ArticleTilesIssueNameLookupDao;

public final class PreferencesProviderFactory implements Factory<ArticleTilesIssueNameLookupDao> {
    private final AppModule component;

    /**
     * Fetched on each get(), never during construction.
     */
    private final Provider<Context> contextProvider;

    public PreferencesProviderFactory(AppModule component,
            Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ArticleTilesIssueNameLookupDao get() {
        // Resolves the context and calls the module anew each time; the factory holds no result.
        return provideInstance(component, contextProvider.get());
    }

    public static PreferencesProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new PreferencesProviderFactory(component, contextProvider);
    }

    public static ArticleTilesIssueNameLookupDao provideInstance(AppModule component,
            Context context) {
        // A null return from provideBlockDao becomes a NullPointerException here.
        return Preconditions.checkNotNullFromProvides(component.provideBlockDao(context));
    }
}
