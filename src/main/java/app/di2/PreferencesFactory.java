/*
 * Supplies a FileUtil by calling AppModule2.provideFileStorageHelper with a Context resolved from
 * its provider on each get(). A null FileUtil raises NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.ui.FileUtil;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class PreferencesFactory implements Factory<FileUtil> {
  private final AppModule2 appModule2;

  private final Provider<Context> contextProvider;

  public PreferencesFactory(AppModule2 appModule2, Provider<Context> contextProvider) {
    this.appModule2 = appModule2;

    this.contextProvider = contextProvider;

  }

  public static PreferencesFactory create(AppModule2 appModule2,
      Provider<Context> contextProvider) {
    return new PreferencesFactory(appModule2, contextProvider);
  }

  /**
   * FileUtil is also one of the inputs ControllerFactory passes to provideIssueManager.
   */
  public static FileUtil providePreferences(AppModule2 appModule2, Context context) {
    return Preconditions.checkNotNullFromProvides(appModule2.provideFileStorageHelper(context));
  }

  @Override
  public FileUtil get() {
    // Resolving the Context here, not in the constructor, keeps construction free of provider
    // calls.
    return providePreferences(appModule2, contextProvider.get());
  }
}
