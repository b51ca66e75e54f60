package app.di2;

import android.content.Context;

import app.database.PodcastDao;

/**
 * Supplies PodcastDao through component.provideBookmarkDao.
 */
public final class SessionProviderFactory implements p7.b_2<PodcastDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public SessionProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public PodcastDao get() {
        // Nothing is cached. Each call resolves the context and asks the component for a
        // PodcastDao again.
        return provideInstance(component, contextProvider.get());
    }

    public static SessionProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new SessionProviderFactory(component, contextProvider);
    }

    public static PodcastDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideBookmarkDao(context));
    }
}
