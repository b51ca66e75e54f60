package app.di2;

import android.content.Context;

import app.database.ClientUpdateInfoDao;

/**
 * Supplies ClientUpdateInfoDao through component.provideClientUpdateInfoDao.
 */
public final class ServerProviderFactory implements p7.b_2<ClientUpdateInfoDao> {
    private final AppComponent component;

    private final aa.a_2<Context> contextProvider;

    public ServerProviderFactory(AppComponent component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientUpdateInfoDao get() {
        // Each call resolves the context again and makes a new component call. Nothing is kept
        // between calls.
        return provideInstance(component, contextProvider.get());
    }

    public static ServerProviderFactory create(AppComponent component,
            aa.a_2<Context> contextProvider) {
        return new ServerProviderFactory(component, contextProvider);
    }

    public static ClientUpdateInfoDao provideInstance(AppComponent component, Context context) {
        return p7.d_2.d(component.provideClientUpdateInfoDao(context));
    }
}
