package app.di2;

import app.network.RetrofitHelper;

/**
 * Supplies RetrofitHelper from the component alone. With no inputs, every get() is just one call
 * to provideRetrofitHelper.
 */
public final class SchedulerProviderFactory implements p7.b_2<RetrofitHelper> {
    private final AppComponent component;

    public SchedulerProviderFactory(AppComponent component) {
        this.component = component;
    }

    @Override
    public RetrofitHelper get() {
        return provideInstance(component);
    }

    public static SchedulerProviderFactory create(AppComponent component) {
        return new SchedulerProviderFactory(component);
    }

    public static RetrofitHelper provideInstance(AppComponent component) {
        return p7.d_2.d(component.provideRetrofitHelper());
    }
}
