/*
 * Supplies an AboSettingsDao built by provideAboSettingsDao on an AppModule from the Context that
 * contextProvider yields; every get() does a fresh Context lookup and a new module call.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.AboSettingsDao;
import dagger.internal.Factory;

public final class ConfigFactory2 implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public ConfigFactory2(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public AboSettingsDao get() {
    return provideConfig(component, (Context) contextProvider.get());
  }

  public static ConfigFactory2 create(AppModule component, Provider contextProvider) {
    return new ConfigFactory2(component, contextProvider);
  }

  /**
   * A null AboSettingsDao from the module is rejected with NullPointerException when it is
   * injected.
   */
  public static AboSettingsDao provideConfig(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideAboSettingsDao(context));
  }
}
