package app.di2;

import android.content.Context;

import app.layout.MyIssuesActionModeCallback;
import app.ui.LayoutHelper;

/**
 * Supplies MyIssuesActionModeCallback through FragmentModule.provideLayoutHelper, which needs both
 * a context and a LayoutHelper.
 */
public final class ServiceProviderFactory implements p7.b_2<MyIssuesActionModeCallback> {
    private final FragmentModule component;

    private final aa.a_2<Context> contextProvider;

    private final aa.a_2<LayoutHelper> configProvider;

    public ServiceProviderFactory(FragmentModule component, aa.a_2<Context> contextProvider,
            aa.a_2<LayoutHelper> configProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
        this.configProvider = configProvider;
    }

    @Override
    public MyIssuesActionModeCallback get() {
        // Java evaluates arguments left to right, so the context is resolved before the config.
        // Each call resolves both again.
        return provideInstance(component, contextProvider.get(), configProvider.get());
    }

    public static ServiceProviderFactory create(FragmentModule component,
            aa.a_2<Context> contextProvider, aa.a_2<LayoutHelper> configProvider) {
        return new ServiceProviderFactory(component, contextProvider, configProvider);
    }

    public static MyIssuesActionModeCallback provideInstance(FragmentModule component,
            Context context, LayoutHelper config) {
        return p7.d_2.d(component.provideLayoutHelper(context, config));
    }
}
