package app.di2;

import android.content.Context;

import app.prefs.AssetSettings;

/**
 * Supplies AssetSettings through ApplicationModule.provideAssetsHelper. ClientProviderFactory
 * takes AssetSettings as one of its eight inputs.
 */
public final class ListenerProviderFactory implements p7.b_2<AssetSettings> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    public ListenerProviderFactory(ApplicationModule component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public AssetSettings get() {
        // The context is resolved on every call.
        return provideInstance(component, contextProvider.get());
    }

    public static ListenerProviderFactory create(ApplicationModule component,
            aa.a_2<Context> contextProvider) {
        return new ListenerProviderFactory(component, contextProvider);
    }

    public static AssetSettings provideInstance(ApplicationModule component, Context context) {
        return p7.d_2.d(component.provideAssetsHelper(context));
    }
}
