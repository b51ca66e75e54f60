/*
 * Supplies a RegionDao by calling AppModule.provideRegionDao with a Context fetched from its
 * provider on each get(). checkNotNullFromProvides turns a null result into a
 * NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.database.RegionDao;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class CacheFactory implements Factory<RegionDao> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  public CacheFactory(AppModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;

    this.contextProvider = contextProvider;

  }

  public static CacheFactory create(AppModule appModule, Provider<Context> contextProvider) {
    return new CacheFactory(appModule, contextProvider);
  }

  public static RegionDao provideCache(AppModule appModule, Context context) {
    return Preconditions.checkNotNullFromProvides(appModule.provideRegionDao(context));
  }

  @Override
  public RegionDao get() {
    // The Context is resolved here rather than in the constructor, so building the factory never
    // touches the Context provider.
    return provideCache(appModule, contextProvider.get());
  }
}
