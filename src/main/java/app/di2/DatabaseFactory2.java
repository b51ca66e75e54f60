/*
 * Supplies a MultishelfRowConfigRepository by passing the Context from contextProvider to
 * provideNewsItemDao on an AppModule. Each get() repeats the provider read and the module call.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.MultishelfRowConfigRepository;
import dagger.internal.Factory;

public final class DatabaseFactory2 implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public DatabaseFactory2(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public MultishelfRowConfigRepository get() {
    return provideDatabase(component, (Context) contextProvider.get());
  }

  public static DatabaseFactory2 create(AppModule component, Provider contextProvider) {
    return new DatabaseFactory2(component, contextProvider);
  }

  /**
   * Returns whatever provideNewsItemDao produces; a null from it throws NullPointerException
   * before it reaches the consumer.
   */
  public static MultishelfRowConfigRepository provideDatabase(AppModule instance,
      Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideNewsItemDao(context));
  }
}
