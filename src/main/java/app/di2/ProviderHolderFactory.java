/*
 * Supplies AppPreferences by passing the Context from contextProvider to providePreferencesHelper
 * on an AppModule2 each time get() is called.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.prefs.AppPreferences;
import dagger.internal.Factory;

public final class ProviderHolderFactory implements Factory {
  private final AppModule2 module;
  private final Provider contextProvider;

  public ProviderHolderFactory(AppModule2 module, Provider contextProvider) {
    this.module = module;
    this.contextProvider = contextProvider;
  }

  @Override
  public AppPreferences get() {
    return provideProviderHolder(module, (Context) contextProvider.get());
  }

  public static ProviderHolderFactory create(AppModule2 module, Provider contextProvider) {
    return new ProviderHolderFactory(module, contextProvider);
  }

  /**
   * Static variant for callers that already hold the module and a Context; a null AppPreferences
   * throws NullPointerException, and no instance is kept between calls.
   */
  public static AppPreferences provideProviderHolder(AppModule2 instance, Context context) {
    return Preconditions.checkNotNullFromProvides(instance.providePreferencesHelper(context));
  }
}
