/*
 * Supplies a CrashlyticsController from AppModule2.provideAppInfoHelper, fed with six
 * dependencies: Context, DataManager, DeviceHelper, AppPreferences, AssetSettings and LoginHelper.
 * The constructor stores only the module and the providers. get() resolves every provider on each
 * call and hands the values to the static provideAppInfoHelper, which calls the module and rejects
 * a null result.
 */
package app.di2;

import android.content.Context;

import app.data.DataManager;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import app.prefs.LoginHelper;
import app.ui.CrashlyticsController;
import app.ui.DeviceHelper;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ModelFactory implements Factory<CrashlyticsController> {
  /**
   * Held directly, so the same AppModule2 object serves every get().
   */
  private final AppModule2 appModule2;

  private final Provider<Context> contextProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DeviceHelper> deviceHelperProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  private final Provider<AssetSettings> assetSettingsProvider;

  private final Provider<LoginHelper> loginHelperProvider;

  public ModelFactory(AppModule2 appModule2, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<DeviceHelper> deviceHelperProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AssetSettings> assetSettingsProvider,
      Provider<LoginHelper> loginHelperProvider) {
    this.appModule2 = appModule2;

    this.contextProvider = contextProvider;

    this.dataManagerProvider = dataManagerProvider;

    this.deviceHelperProvider = deviceHelperProvider;

    this.appPreferencesProvider = appPreferencesProvider;

    this.assetSettingsProvider = assetSettingsProvider;

    this.loginHelperProvider = loginHelperProvider;

  }

  public static ModelFactory create(AppModule2 appModule2, Provider<Context> contextProvider,
      Provider<DataManager> dataManagerProvider, Provider<DeviceHelper> deviceHelperProvider,
      Provider<AppPreferences> appPreferencesProvider, Provider<AssetSettings> assetSettingsProvider,
      Provider<LoginHelper> loginHelperProvider) {
    return new ModelFactory(appModule2, contextProvider, dataManagerProvider, deviceHelperProvider, appPreferencesProvider, assetSettingsProvider, loginHelperProvider);
  }

  /**
   * Argument order mirrors the module method: context, dataManager, deviceHelper, appPreferences,
   * assetSettings, loginHelper. A null return from the module becomes NullPointerException.
   */
  public static CrashlyticsController provideAppInfoHelper(AppModule2 appModule2, Context context,
      DataManager dataManager, DeviceHelper deviceHelper, AppPreferences appPreferences, AssetSettings assetSettings, LoginHelper loginHelper) {
    return Preconditions.checkNotNullFromProvides(appModule2.provideAppInfoHelper(context, dataManager, deviceHelper, appPreferences, assetSettings, loginHelper));
  }

  @Override
  public CrashlyticsController get() {
    // Providers run left to right in the order listed, and if one throws, the later providers and
    // the module call do not run. Each successful get() makes a fresh module call.
    return provideAppInfoHelper(appModule2, contextProvider.get(), dataManagerProvider.get(), deviceHelperProvider.get(), appPreferencesProvider.get(), assetSettingsProvider.get(), loginHelperProvider.get());
  }
}
