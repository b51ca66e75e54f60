/*
 * Supplies an OAuth2TokenApiService by passing the OAuth2TokenRetrofitHelper from providerB to
 * provideOAuth2TokenApiService on an AppModule, on every get().
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.network.OAuth2TokenRetrofitHelper;
import at.apa.pdfwlclient.data.remote.OAuth2TokenApiService;
import dagger.internal.Factory;

public final class TokenApiFactory implements Factory {
  private final AppModule component;
  private final Provider providerB;

  public TokenApiFactory(AppModule component, Provider providerB) {
    this.component = component;
    this.providerB = providerB;
  }

  @Override
  public OAuth2TokenApiService get() {
    // providerB must yield an OAuth2TokenRetrofitHelper, or the cast throws ClassCastException.
    return provideTokenApi(component, (OAuth2TokenRetrofitHelper) providerB.get());
  }

  public static TokenApiFactory create(AppModule component, Provider providerB) {
    return new TokenApiFactory(component, providerB);
  }

  public static OAuth2TokenApiService provideTokenApi(AppModule instance,
      OAuth2TokenRetrofitHelper client) {
    // A null service from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideOAuth2TokenApiService(client));
  }
}
