/*
 * Builds a MainNavigator through UiFactory.createMainScreen from five dependencies: a Context,
 * AppPreferences, AssetSettings, a ClientSettingsStore and a DeviceHelper. The constructor stores
 * them as providers. get() resolves each provider at call time and passes the values to the static
 * createMainScreen, which makes the UiFactory call and the null check. No navigator is kept
 * between calls.
 */
package app.di2;

import android.content.Context;

import at.apa.pdfwlclient.ui.main.MainNavigator;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import app.prefs.ClientSettingsStore;
import app.ui.DeviceHelper;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class MainScreenFactory implements Factory<MainNavigator> {
  /**
   * Held directly, so every get() uses the same UiFactory object.
   */
  private final UiFactory uiFactory;

  private final Provider<Context> contextProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AssetSettings> assetSettingsProvider;

  private final Provider<ClientSettingsStore> clientSettingsStoreProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  public MainScreenFactory(UiFactory uiFactory, Provider<Context> contextProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AssetSettings> assetSettingsProvider,
      Provider<ClientSettingsStore> clientSettingsStoreProvider, Provider<DeviceHelper> deviceHelperProvider) {
    this.uiFactory = uiFactory;

    this.contextProvider = contextProvider;

    this.appPreferencesProvider = appPreferencesProvider;

    this.assetSettingsProvider = assetSettingsProvider;

    this.clientSettingsStoreProvider = clientSettingsStoreProvider;

    this.deviceHelperProvider = deviceHelperProvider;

  }

  public static MainScreenFactory create(UiFactory uiFactory,
      Provider<Context> contextProvider, Provider<AppPreferences> appPreferencesProvider,
      Provider<AssetSettings> assetSettingsProvider, Provider<ClientSettingsStore> clientSettingsStoreProvider,
      Provider<DeviceHelper> deviceHelperProvider) {
    return new MainScreenFactory(uiFactory, contextProvider, appPreferencesProvider, assetSettingsProvider, clientSettingsStoreProvider, deviceHelperProvider);
  }

  /**
   * The parameter order follows createMainScreen's: context, appPreferences, assetSettings,
   * clientSettingsStore, deviceHelper. A null navigator becomes NullPointerException from
   * checkNotNullFromProvides.
   */
  public static MainNavigator createMainScreen(UiFactory uiFactory, Context context,
      AppPreferences appPreferences, AssetSettings assetSettings, ClientSettingsStore clientSettingsStore, DeviceHelper deviceHelper) {
    return Preconditions.checkNotNullFromProvides(uiFactory.createMainScreen(context, appPreferences, assetSettings, clientSettingsStore, deviceHelper));
  }

  @Override
  public MainNavigator get() {
    // Arguments are evaluated left to right, so the Context provider runs first and DeviceHelper
    // last; an exception from one skips the rest and the UiFactory call.
    return createMainScreen(uiFactory, contextProvider.get(), appPreferencesProvider.get(), assetSettingsProvider.get(), clientSettingsStoreProvider.get(), deviceHelperProvider.get());
  }
}
