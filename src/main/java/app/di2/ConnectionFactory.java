/*
 * Supplies an ApplicationSettingsDao: get() casts the value from contextProvider to Context,
 * passes it to provideApplicationSettingsDao on the AppModule and returns the non-null result.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.ApplicationSettingsDao;
import dagger.internal.Factory;

public final class ConnectionFactory implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public ConnectionFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationSettingsDao get() {
    return provideConnection(component, (Context) contextProvider.get());
  }

  public static ConnectionFactory create(AppModule component, Provider contextProvider) {
    return new ConnectionFactory(component, contextProvider);
  }

  /**
   * Static entry point that takes the module and the Context directly; a null result throws
   * NullPointerException, and the factory keeps no instance between calls.
   */
  public static ApplicationSettingsDao provideConnection(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationSettingsDao(context));
  }
}
