/*
 * Produces an AccessibilityHelper on each get() by resolving a context, passing it to the module,
 * then rejecting a null result.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;
import javax.inject.Provider;

import android.content.Context;

import app.issueopen.AccessibilityHelper;

/**
 * Supplies AccessibilityHelper through AppModule2.provideAccessibilityHelper, which needs
 * only a context.
 */
public final class ClientFactoryProvider implements Factory<AccessibilityHelper> {
    private final AppModule2 component;

    /**
     * Resolved on every get(), so each helper is built from whatever context the provider returns
     * at that moment.
     */
    private final Provider<Context> contextProvider;

    public ClientFactoryProvider(AppModule2 component, Provider<Context> contextProvider) {
        this.component = component;
        this.contextProvider = contextProvider;
    }

    @Override
    public AccessibilityHelper get() {
        return provideInstance(component, contextProvider.get());
    }

    public static ClientFactoryProvider create(AppModule2 component,
            Provider<Context> contextProvider) {
        // Static counterpart of the constructor; it resolves nothing.
        return new ClientFactoryProvider(component, contextProvider);
    }

    public static AccessibilityHelper provideInstance(AppModule2 component, Context context) {
        // NullPointerException here if provideAccessibilityHelper returns null.
        return Preconditions.checkNotNullFromProvides(component.provideAccessibilityHelper(context));
    }
}
