/*
 * Supplies a LoadableItemDao through AppModule.provideLoadableItemDao with a Context resolved on
 * every get(). checkNotNullFromProvides turns a null DAO into NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.database.LoadableItemDao;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class SyncFactory implements Factory<LoadableItemDao> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  public SyncFactory(AppModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;

    this.contextProvider = contextProvider;

  }

  public static SyncFactory create(AppModule appModule, Provider<Context> contextProvider) {
    return new SyncFactory(appModule, contextProvider);
  }

  /**
   * LoadableItemDao is also one of ReaderServiceFactory's inputs, resolved twenty-third in its
   * get().
   */
  public static LoadableItemDao provideSync(AppModule appModule, Context context) {
    return Preconditions.checkNotNullFromProvides(appModule.provideLoadableItemDao(context));
  }

  @Override
  public LoadableItemDao get() {
    // Construction calls no provider; the Context is requested here each time.
    return provideSync(appModule, contextProvider.get());
  }
}
