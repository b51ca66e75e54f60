/*
 * Supplies an ArticleTilesGroupRepository by passing the Context from contextProvider to
 * provideArticleTilesItemDao on an AppModule; each get() repeats both steps.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.database.ArticleTilesGroupRepository;
import dagger.internal.Factory;

public final class RouterFactory implements Factory {
  private final AppModule component;
  private final Provider contextProvider;

  public RouterFactory(AppModule component, Provider contextProvider) {
    this.component = component;
    this.contextProvider = contextProvider;
  }

  @Override
  public ArticleTilesGroupRepository get() {
    return provideRouter(component, (Context) contextProvider.get());
  }

  public static RouterFactory create(AppModule component, Provider contextProvider) {
    return new RouterFactory(component, contextProvider);
  }

  /**
   * Static, so the module can be used without a factory; a null repository from the module throws
   * NullPointerException.
   */
  public static ArticleTilesGroupRepository provideRouter(AppModule instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.provideArticleTilesItemDao(context));
  }
}
