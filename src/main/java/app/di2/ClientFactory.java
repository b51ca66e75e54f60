/*
 * Supplies an ApplicationFeaturesDao by reading a Context from contextProvider on each get() and
 * passing it to provideApplicationFeaturesDao on the AppModule.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.ApplicationFeaturesDao;
import dagger.internal.Factory;

public final class ClientFactory implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public ClientFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ApplicationFeaturesDao get() {
    return provideClient(component, (Context) contextProvider.get());
  }

  public static ClientFactory create(AppModule component, Provider contextProvider) {
    return new ClientFactory(component, contextProvider);
  }

  /**
   * Can be used without a factory instance; if the module returns null, checkNotNullFromProvides
   * throws NullPointerException instead of handing null to the consumer.
   */
  public static ApplicationFeaturesDao provideClient(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideApplicationFeaturesDao(context));
  }
}
