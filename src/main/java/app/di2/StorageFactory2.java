/*
 * Supplies a MultishelfRowConfigDao: get() casts the contextProvider value to Context and passes
 * it to provideMultishelfRowConfigDao on an AppModule.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.MultishelfRowConfigDao;
import dagger.internal.Factory;

public final class StorageFactory2 implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public StorageFactory2(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public MultishelfRowConfigDao get() {
    return provideStorage(component, (Context) contextProvider.get());
  }

  public static StorageFactory2 create(AppModule component, Provider contextProvider) {
    return new StorageFactory2(component, contextProvider);
  }

  /**
   * No instance is cached, so each call reaches the module again; a null result throws
   * NullPointerException before it reaches the consumer.
   */
  public static MultishelfRowConfigDao provideStorage(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideMultishelfRowConfigDao(context));
  }
}
