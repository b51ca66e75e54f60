package app.di2;

import android.content.Context;

import app.database.ClientUpdateInfoLoader;

/**
 * Supplies ClientUpdateInfoLoader through component.provideRegionGroupWithRegionsDao, using the
 * context from the provider.
 */
public final class UserProviderFactory implements p7.b_2<ClientUpdateInfoLoader> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public UserProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientUpdateInfoLoader get() {
        // Each call resolves the context again and makes a new component call. No result is kept
        // here.
        return provideInstance(component, contextProvider.get());
    }

    public static UserProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new UserProviderFactory(component, contextProvider);
    }

    public static ClientUpdateInfoLoader provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideRegionGroupWithRegionsDao(context));
    }
}
