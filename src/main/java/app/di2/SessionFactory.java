/*
 * Supplies a NetworkHelper made by provideAssetsReader on an AppModule from a Context and
 * AssetSettings taken from contextProvider and providerC. Both providers are read again on every
 * get().
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.assets.NetworkHelper;
import app.prefs.AssetSettings;
import dagger.internal.Factory;

public final class SessionFactory implements Factory {
  private final AppModule component;
  private final Provider contextProvider;
  private final Provider providerC;

  public SessionFactory(AppModule component, Provider contextProvider,
      Provider providerC) {
    this.component = component;
    this.contextProvider = contextProvider;
    this.providerC = providerC;
  }

  @Override
  public NetworkHelper get() {
    // contextProvider is read before providerC; values of the wrong type fail the casts with
    // ClassCastException.
    return provideSession(component, (Context) contextProvider.get(), (AssetSettings) providerC.get());
  }

  public static SessionFactory create(AppModule component, Provider contextProvider,
      Provider providerC) {
    return new SessionFactory(component, contextProvider, providerC);
  }

  public static NetworkHelper provideSession(AppModule instance, Context context,
      AssetSettings springAssetsManager) {
    // A null NetworkHelper from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideAssetsReader(context, springAssetsManager));
  }
}
