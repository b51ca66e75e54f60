package app.di2;

import android.content.Context;

import app.ui.LayoutHelper;

/**
 * Supplies LayoutHelper through ApplicationModule.provideCacheHelper. LayoutHelper is also the
 * config input that ServiceProviderFactory takes.
 */
public final class ConfigProviderFactory implements p7.b_2<LayoutHelper> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    public ConfigProviderFactory(ApplicationModule component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public LayoutHelper get() {
        // The context is fetched again on each call.
        return provideInstance(component, contextProvider.get());
    }

    public static ConfigProviderFactory create(ApplicationModule component,
            aa.a_2<Context> contextProvider) {
        return new ConfigProviderFactory(component, contextProvider);
    }

    public static LayoutHelper provideInstance(ApplicationModule component, Context context) {
        return p7.d_2.d(component.provideCacheHelper(context));
    }
}
