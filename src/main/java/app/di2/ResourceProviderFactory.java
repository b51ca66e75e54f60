package app.di2;

import android.content.Context;

import app.prefs.ClientSettingsStore;

/**
 * Supplies ClientSettingsStore through ApplicationModule.provideClientSettingsHelper.
 * ClientProviderFactory, CallFactoryProvider and SyncProviderFactory all take this type as an
 * input.
 */
public final class ResourceProviderFactory implements p7.b_2<ClientSettingsStore> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    public ResourceProviderFactory(ApplicationModule component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public ClientSettingsStore get() {
        // The context is resolved again on every call.
        return provideInstance(component, contextProvider.get());
    }

    public static ResourceProviderFactory create(ApplicationModule component,
            aa.a_2<Context> contextProvider) {
        return new ResourceProviderFactory(component, contextProvider);
    }

    public static ClientSettingsStore provideInstance(ApplicationModule component, Context context) {
        return p7.d_2.d(component.provideClientSettingsHelper(context));
    }
}
