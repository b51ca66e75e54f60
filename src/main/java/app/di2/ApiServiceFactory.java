/*
 * Builds an ApiService from three injected dependencies. get() pulls a RetrofitHelper,
 * AppPreferences and AssetSettings from its providers and passes them with the AppModule to
 * provideApiService. That method calls the module and rejects a null result. Each get() reads all
 * three providers again.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.network.RetrofitHelper;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import at.apa.pdfwlclient.data.remote.ApiService;
import dagger.internal.Factory;

public final class ApiServiceFactory implements Factory {
  private final AppModule component;
  /**
   * The providers are raw: providerB must yield a RetrofitHelper, providerC AppPreferences and
   * providerD AssetSettings, or the casts in get() throw ClassCastException.
   */
  private final Provider providerB;
  private final Provider providerC;
  private final Provider providerD;

  public ApiServiceFactory(AppModule component, Provider providerB,
      Provider providerC, Provider providerD) {
    this.component = component;
    this.providerB = providerB;
    this.providerC = providerC;
    this.providerD = providerD;
  }

  @Override
  public ApiService get() {
    return provideApiService(component, (RetrofitHelper) providerB.get(), (AppPreferences) providerC.get(), (AssetSettings) providerD.get());
  }

  public static ApiServiceFactory create(AppModule component, Provider providerB,
      Provider providerC, Provider providerD) {
    return new ApiServiceFactory(component, providerB, providerC, providerD);
  }

  public static ApiService provideApiService(AppModule instance, RetrofitHelper client,
      AppPreferences sharedPreferences, AssetSettings layoutHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideApiService(client, sharedPreferences, layoutHelper));
  }
}
