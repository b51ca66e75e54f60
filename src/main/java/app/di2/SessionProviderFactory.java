/*
 * Supplies a PodcastDao through AppModule.provideBookmarkDao, with the context taken from a
 * provider on each get().
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.database.PodcastDao;

public final class SessionProviderFactory implements Factory<PodcastDao> {
    private final AppModule component;

    /**
     * Resolved lazily, once per get().
     */
    private final Provider<Context> contextProvider;

    public SessionProviderFactory(AppModule component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public PodcastDao get() {
        // Nothing is cached; each call goes back to provideBookmarkDao.
        return provideInstance(component, contextProvider.get());
    }

    public static SessionProviderFactory create(AppModule component,
            Provider<Context> contextProvider) {
        return new SessionProviderFactory(component, contextProvider);
    }

    public static PodcastDao provideInstance(AppModule component, Context context) {
        // NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideBookmarkDao(context));
    }
}
