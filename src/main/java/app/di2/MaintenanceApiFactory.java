/*
 * Supplies a MaintenanceApiService. get() pulls a MaintenanceRetrofitHelper from providerB and a
 * LocalDataRepository from providerC. provideMaintenanceApi then passes both to
 * provideMaintenanceApiService on the AppModule and rejects a null result. Both providers are read
 * again on each call.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.data.LocalDataRepository;
import app.network.MaintenanceRetrofitHelper;
import at.apa.pdfwlclient.data.remote.MaintenanceApiService;
import dagger.internal.Factory;

public final class MaintenanceApiFactory implements Factory {
  private final AppModule component;
  private final Provider providerB;
  private final Provider providerC;

  public MaintenanceApiFactory(AppModule component, Provider providerB,
      Provider providerC) {
    this.component = component;
    this.providerB = providerB;
    this.providerC = providerC;
  }

  @Override
  public MaintenanceApiService get() {
    // providerB is read before providerC; a provider that yields the wrong type fails its cast
    // with ClassCastException.
    return provideMaintenanceApi(component, (MaintenanceRetrofitHelper) providerB.get(), (LocalDataRepository) providerC.get());
  }

  public static MaintenanceApiFactory create(AppModule component, Provider providerB,
      Provider providerC) {
    return new MaintenanceApiFactory(component, providerB, providerC);
  }

  public static MaintenanceApiService provideMaintenanceApi(AppModule instance,
      MaintenanceRetrofitHelper client, LocalDataRepository localSettings) {
    return Preconditions.checkNotNullFromProvides(instance.provideMaintenanceApiService(client, localSettings));
  }
}
