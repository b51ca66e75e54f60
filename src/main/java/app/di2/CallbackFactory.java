/*
 * Supplies an ArticleTilesGroupDao: get() reads a Context from its provider, passes it to
 * provideArticleTilesGroupDao on the AppModule, then checks the result for null.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.ArticleTilesGroupDao;
import dagger.internal.Factory;

public final class CallbackFactory implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public CallbackFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ArticleTilesGroupDao get() {
    // The cast needs contextProvider to yield a Context; any other type throws ClassCastException
    // here.
    return provideCallback(component, (Context) contextProvider.get());
  }

  public static CallbackFactory create(AppModule component, Provider contextProvider) {
    return new CallbackFactory(component, contextProvider);
  }

  public static ArticleTilesGroupDao provideCallback(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticleTilesGroupDao(context));
  }
}
