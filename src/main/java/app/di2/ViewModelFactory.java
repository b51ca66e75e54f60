/*
 * Supplies a PremiumContentChecker built by provideSessionManager on an AppModule2 from
 * AppPreferences, a DataManager and a LoginHelper. get() reads the three providers in that order,
 * and provideViewModel forwards the values by position, rejecting a null result. Nothing is
 * cached, so each get() repeats the reads.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.data.DataManager;
import app.premium.PremiumContentChecker;
import app.prefs.AppPreferences;
import app.prefs.LoginHelper;
import dagger.internal.Factory;

public final class ViewModelFactory implements Factory {
  private final AppModule2 module;
  /**
   * providerB must yield AppPreferences, providerC a DataManager and providerD a LoginHelper;
   * otherwise get() throws ClassCastException.
   */
  private final Provider providerB;
  private final Provider providerC;
  private final Provider providerD;

  public ViewModelFactory(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD) {
    this.module = module;
    this.providerB = providerB;
    this.providerC = providerC;
    this.providerD = providerD;
  }

  @Override
  public PremiumContentChecker get() {
    return provideViewModel(module, (AppPreferences) providerB.get(), (DataManager) providerC.get(), (LoginHelper) providerD.get());
  }

  public static ViewModelFactory create(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD) {
    return new ViewModelFactory(module, providerB, providerC, providerD);
  }

  public static PremiumContentChecker provideViewModel(AppModule2 instance,
      AppPreferences appPreferencesHelper, DataManager dataManager,
      LoginHelper loginHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideSessionManager(appPreferencesHelper, dataManager, loginHelper));
  }
}
