/*
 * Supplies an OAuth2TokenRetrofitHelper by calling provideOAuth2TokenApiRetrofitHelper() on an
 * AppModule each time get() is called.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.network.OAuth2TokenRetrofitHelper;
import dagger.internal.Factory;

public final class TokenProviderFactory implements Factory {
  private final AppModule component;

  public TokenProviderFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public OAuth2TokenRetrofitHelper get() {
    return provideTokenProvider(component);
  }

  public static TokenProviderFactory create(AppModule component) {
    return new TokenProviderFactory(component);
  }

  /**
   * Static, so it works without a factory instance; a null helper throws NullPointerException.
   */
  public static OAuth2TokenRetrofitHelper provideTokenProvider(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOAuth2TokenApiRetrofitHelper());
  }
}
