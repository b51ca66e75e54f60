/*
 * Supplies a MaintenanceManager built by provideMaintenanceManager on an AppModule2 from four
 * provider values. get() reads AppPreferences, MaintenanceApiService, LocalDataRepository and
 * AssetSettings in that order. provideService forwards them by position and rejects a null result.
 * The factory stores no result, so each get() repeats all four reads.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.data.LocalDataRepository;
import app.data.MaintenanceManager;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import dagger.internal.Factory;

public final class ServiceFactory implements Factory {
  private final AppModule2 module;
  /**
   * providerB through providerE must yield the types they are cast to in get(); a mismatch throws
   * ClassCastException.
   */
  private final Provider providerB;
  private final Provider providerC;
  private final Provider providerD;
  private final Provider providerE;

  public ServiceFactory(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD, Provider providerE) {
    this.module = module;
    this.providerB = providerB;
    this.providerC = providerC;
    this.providerD = providerD;
    this.providerE = providerE;
  }

  @Override
  public MaintenanceManager get() {
    return provideService(module, (AppPreferences) providerB.get(), (MaintenanceApiService) providerC.get(), (LocalDataRepository) providerD.get(), (AssetSettings) providerE.get());
  }

  public static ServiceFactory create(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD, Provider providerE) {
    return new ServiceFactory(module, providerB, providerC, providerD, providerE);
  }

  public static MaintenanceManager provideService(AppModule2 instance,
      AppPreferences config, MaintenanceApiService settings,
      LocalDataRepository dao, AssetSettings readDao) {
    // The module receives config, settings, dao and readDao in this order.
    return Preconditions.checkNotNullFromProvides(instance.provideMaintenanceManager(config, settings, dao, readDao));
  }
}
