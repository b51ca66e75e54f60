/*
 * Supplies an IssueDao through AppModule.provideIssueDao, with a Context resolved from its
 * provider at each get(). A null DAO becomes NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.database.IssueDao;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class DatabaseFactory implements Factory<IssueDao> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  public DatabaseFactory(AppModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;

    this.contextProvider = contextProvider;

  }

  public static DatabaseFactory create(AppModule appModule,
      Provider<Context> contextProvider) {
    return new DatabaseFactory(appModule, contextProvider);
  }

  /**
   * IssueDao is the same type ReaderServiceFactory takes through its issueDaoProvider.
   */
  public static IssueDao provideDatabase(AppModule appModule, Context context) {
    return Preconditions.checkNotNullFromProvides(appModule.provideIssueDao(context));
  }

  @Override
  public IssueDao get() {
    // Every call reaches provideIssueDao again; this class keeps no instance between calls.
    return provideDatabase(appModule, contextProvider.get());
  }
}
