package app.di2;

import android.content.Context;

import app.issueopen.AccessibilityHelper;

/**
 * Supplies AccessibilityHelper through ApplicationModule.provideAccessibilityHelper, which needs
 * only a context.
 */
public final class ClientFactoryProvider implements p7.b_2<AccessibilityHelper> {
    private final ApplicationModule component;

    private final aa.a_2<Context> contextProvider;

    public ClientFactoryProvider(ApplicationModule component, aa.a_2<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public AccessibilityHelper get() {
        return provideInstance(component, contextProvider.get());
    }

    public static ClientFactoryProvider create(ApplicationModule component,
            aa.a_2<Context> contextProvider) {
        return new ClientFactoryProvider(component, contextProvider);
    }

    /**
     * This is static, so the helper can be built from a context already in hand without a
     * provider.
     */
    public static AccessibilityHelper provideInstance(ApplicationModule component, Context context) {
        return p7.d_2.d(component.provideAccessibilityHelper(context));
    }
}
