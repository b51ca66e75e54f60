/*
 * Supplies a RetrofitHelper from AppModule.provideRetrofitHelper, which takes no inputs.
 */
package app.di2;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import app.network.RetrofitHelper;

public final class SchedulerProviderFactory implements Factory<RetrofitHelper> {
    private final AppModule component;

    public SchedulerProviderFactory(AppModule component) {
        this.component = component;
    }

    @Override
    public RetrofitHelper get() {
        // Nothing is cached: each call asks the module again.
        return provideInstance(component);
    }

    public static SchedulerProviderFactory create(AppModule component) {
        return new SchedulerProviderFactory(component);
    }

    public static RetrofitHelper provideInstance(AppModule component) {
        // Throws NullPointerException if the module returns null.
        return Preconditions.checkNotNullFromProvides(component.provideRetrofitHelper());
    }
}
