/*
 * Builds a MyIssuesActionModeCallback from a FragmentModule instance, resolving a context and a
 * ViewUtil on each get() and null-checking the module's result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.layout.MyIssuesActionModeCallback;
import app.ui.ViewUtil;

/**
 * Supplies MyIssuesActionModeCallback through FragmentModule.provideLayoutHelper, which needs both
 * a context and a ViewUtil.
 */
public final class ServiceProviderFactory implements Factory<MyIssuesActionModeCallback> {
    /**
     * The only factory in this group that holds a FragmentModule; the others hold AppModule or
     * AppModule2.
     */
    private final FragmentModule component;

    private final Provider<Context> contextProvider;

    /**
     * Supplies the ViewUtil passed to provideLayoutHelper as its second argument;
     * ConfigProviderFactory returns this type.
     */
    private final Provider<ViewUtil> configProvider;

    public ServiceProviderFactory(FragmentModule component, Provider<Context> contextProvider,
            Provider<ViewUtil> configProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public MyIssuesActionModeCallback get() {
        // The context is resolved before the ViewUtil on every call.
        return provideInstance(component, contextProvider.get(), configProvider.get());
    }

    public static ServiceProviderFactory create(FragmentModule component,
            Provider<Context> contextProvider, Provider<ViewUtil> configProvider) {
        return new ServiceProviderFactory(component, contextProvider, configProvider);
    }

    public static MyIssuesActionModeCallback provideInstance(FragmentModule component,
            Context context, ViewUtil config) {
        // A null callback raises a NullPointerException.
        return Preconditions.checkNotNullFromProvides(component.provideLayoutHelper(context, config));
    }
}
