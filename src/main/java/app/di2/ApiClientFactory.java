/*
 * Supplies a MaintenanceRetrofitHelper by calling provideMaintenanceRetrofitHelper() on an
 * AppModule each time get() runs; the factory keeps no result.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.network.MaintenanceRetrofitHelper;
import dagger.internal.Factory;

public final class ApiClientFactory implements Factory {
  private final AppModule component;

  public ApiClientFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public MaintenanceRetrofitHelper get() {
    return provideApiClient(component);
  }

  public static ApiClientFactory create(AppModule component) {
    return new ApiClientFactory(component);
  }

  /**
   * Static, so callers can get the helper from an AppModule without a factory; a null result
   * throws NullPointerException.
   */
  public static MaintenanceRetrofitHelper provideApiClient(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideMaintenanceRetrofitHelper());
  }
}
