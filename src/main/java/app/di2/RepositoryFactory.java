/*
 * Supplies an HttpClient by calling provideHttpClient() on an AppModule2 at every get(), without
 * caching.
 */
package app.di2;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import app.http.HttpClient;

public final class RepositoryFactory implements Factory {
  private final AppModule2 module;

  public RepositoryFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public HttpClient get() {
    return provideRepository(module);
  }

  public static RepositoryFactory create(AppModule2 module) {
    return new RepositoryFactory(module);
  }

  /**
   * Throws NullPointerException if provideHttpClient() returns null.
   */
  public static HttpClient provideRepository(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideHttpClient());
  }
}
