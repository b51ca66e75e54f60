/*
 * Supplies an AddonDao from provideAddonDao on an AppModule, passing the Context that
 * contextProvider yields; the lookup and the module call run on every get().
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.AddonDao;
import dagger.internal.Factory;

public final class SettingsFactory2 implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public SettingsFactory2(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public AddonDao get() {
    return provideSettings(component, (Context) contextProvider.get());
  }

  public static SettingsFactory2 create(AppModule component, Provider contextProvider) {
    return new SettingsFactory2(component, contextProvider);
  }

  /**
   * Static path for callers that hold the module and a Context; a null AddonDao throws
   * NullPointerException.
   */
  public static AddonDao provideSettings(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAddonDao(context));
  }
}
