/*
 * Supplies a LoginHelper assembled by provideLoginHelper on an AppModule2 from six dependencies
 * held in raw providers. get() reads each provider once, casts each value to its expected type and
 * passes all six in order to provideParams. provideParams forwards them to the module and rejects
 * a null result. The factory keeps no result, so every get() repeats all six reads and the module
 * call.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.data.DataManager;
import app.network.BookmarkSync;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import dagger.internal.Factory;

public final class ParamsFactory implements Factory {
  private final AppModule2 module;
  /**
   * Expected types, in order: providerB Context, providerC DataManager, providerD StatsManager,
   * providerE AppPreferences, providerF AssetSettings, providerG BookmarkSync.
   */
  private final Provider providerB;
  private final Provider providerC;
  private final Provider providerD;
  private final Provider providerE;
  private final Provider providerF;
  private final Provider providerG;

  public ParamsFactory(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD, Provider providerE, Provider providerF,
      Provider providerG) {
    this.module = module;
    this.providerB = providerB;
    this.providerC = providerC;
    this.providerD = providerD;
    this.providerE = providerE;
    this.providerF = providerF;
    this.providerG = providerG;
  }

  @Override
  public LoginHelper get() {
    // The providers are queried left to right, B through G; a value of the wrong type throws
    // ClassCastException at its cast.
    return provideParams(module, (Context) providerB.get(), (DataManager) providerC.get(), (StatsManager) providerD.get(), (AppPreferences) providerE.get(), (AssetSettings) providerF.get(), (BookmarkSync) providerG.get());
  }

  public static ParamsFactory create(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD, Provider providerE, Provider providerF,
      Provider providerG) {
    return new ParamsFactory(module, providerB, providerC, providerD, providerE, providerF, providerG);
  }

  public static LoginHelper provideParams(AppModule2 instance, Context context,
      DataManager articleDataManager, StatsManager feedDataManager, AppPreferences preferences,
      AssetSettings downloadHelper, BookmarkSync firestoreHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideLoginHelper(context, articleDataManager, feedDataManager, preferences, downloadHelper, firestoreHelper));
  }
}
