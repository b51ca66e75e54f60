/*
 * Supplies the androidx WorkManager from AppModule.provideWorkManager, given a Context resolved on
 * each get(). A null result raises NullPointerException via checkNotNullFromProvides.
 */
package app.di2;

import android.content.Context;

import androidx.work.WorkManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class WorkManagerFactory implements Factory<WorkManager> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  public WorkManagerFactory(AppModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;

    this.contextProvider = contextProvider;

  }

  public static WorkManagerFactory create(AppModule appModule,
      Provider<Context> contextProvider) {
    return new WorkManagerFactory(appModule, contextProvider);
  }

  /**
   * Serves callers that already hold a Context; get() delegates here.
   */
  public static WorkManager provideWorkManager(AppModule appModule, Context context) {
    return Preconditions.checkNotNullFromProvides(appModule.provideWorkManager(context));
  }

  @Override
  public WorkManager get() {
    // No WorkManager is stored in this class, so each call reaches provideWorkManager again.
    return provideWorkManager(appModule, contextProvider.get());
  }
}
