/*
 * Supplies an IssueOpenController assembled by provideReaderPresenter on an AppModule2 from
 * thirteen dependencies held in raw providers. get() reads every provider once, from
 * contextProvider through providerN, casts each value to its expected type and passes them by
 * position to provideViewer. provideViewer forwards them to the module and rejects a null result.
 * The factory stores only the module and the providers, so each get() repeats all thirteen reads
 * and the module call.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.data.DataManager;
import app.issueopen.AccessibilityHelper;
import app.issueopen.DownloadManager;
import app.issueopen.IssueOpenController;
import app.network.BookmarkSync;
import app.assets.NetworkHelper;
import app.prefs.AppPreferences;
import app.prefs.AssetSettings;
import app.prefs.ClientSettingsStore;
import app.prefs.LoginHelper;
import app.stats.StatsManager;
import app.ui.FileUtil;
import app.notification.NotificationUtil;
import dagger.internal.Factory;

public final class ViewerFactory implements Factory {
  private final AppModule2 module;
  /**
   * Expected types in order: contextProvider Context, providerC DownloadManager, providerD
   * DataManager, providerE AssetSettings, providerF AppPreferences, providerG ClientSettingsStore,
   * providerH FileUtil, providerI LoginHelper, providerJ BookmarkSync, providerK NetworkHelper,
   * providerL StatsManager, providerM AccessibilityHelper, providerN NotificationUtil.
   */
  private final Provider contextProvider;
  private final Provider providerC;
  private final Provider providerD;
  private final Provider providerE;
  private final Provider providerF;
  private final Provider providerG;
  private final Provider providerH;
  private final Provider providerI;
  private final Provider providerJ;
  private final Provider providerK;
  private final Provider providerL;
  private final Provider providerM;
  private final Provider providerN;

  /**
   * The constructor and create() take the providers in the same order as the fields. Because the
   * providers are raw, swapping two of them still compiles but fails at the casts in get().
   */
  public ViewerFactory(
      AppModule2 module,
      Provider contextProvider,
      Provider providerC,
      Provider providerD,
      Provider providerE,
      Provider providerF,
      Provider providerG,
      Provider providerH,
      Provider providerI,
      Provider providerJ,
      Provider providerK,
      Provider providerL,
      Provider providerM,
      Provider providerN) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.providerC = providerC;
    this.providerD = providerD;
    this.providerE = providerE;
    this.providerF = providerF;
    this.providerG = providerG;
    this.providerH = providerH;
    this.providerI = providerI;
    this.providerJ = providerJ;
    this.providerK = providerK;
    this.providerL = providerL;
    this.providerM = providerM;
    this.providerN = providerN;
  }

  @Override
  public IssueOpenController get() {
    // The providers are queried left to right. A provider that yields the wrong type throws
    // ClassCastException at its cast, after the earlier providers have already been read.
    return provideViewer(module, (Context) contextProvider.get(), (DownloadManager) providerC.get(), (DataManager) providerD.get(), (AssetSettings) providerE.get(), (AppPreferences) providerF.get(), (ClientSettingsStore) providerG.get(), (FileUtil) providerH.get(), (LoginHelper) providerI.get(), (BookmarkSync) providerJ.get(), (NetworkHelper) providerK.get(), (StatsManager) providerL.get(), (AccessibilityHelper) providerM.get(), (NotificationUtil) providerN.get());
  }

  public static ViewerFactory create(
      AppModule2 module,
      Provider contextProvider,
      Provider providerC,
      Provider providerD,
      Provider providerE,
      Provider providerF,
      Provider providerG,
      Provider providerH,
      Provider providerI,
      Provider providerJ,
      Provider providerK,
      Provider providerL,
      Provider providerM,
      Provider providerN) {
    return new ViewerFactory(module, contextProvider, providerC, providerD, providerE, providerF, providerG, providerH, providerI, providerJ, providerK, providerL, providerM, providerN);
  }

  public static IssueOpenController provideViewer(
      AppModule2 instance,
      Context context,
      DownloadManager activity,
      DataManager appPresenter,
      AssetSettings menuPresenter,
      AppPreferences categoryRepository,
      ClientSettingsStore issueRepository,
      FileUtil navigator,
      LoginHelper accountManager,
      BookmarkSync periodicalSettingsManager,
      NetworkHelper firebaseReporter,
      StatsManager dateUtil,
      AccessibilityHelper dateFormatter,
      NotificationUtil resourceHelper) {
    // Each argument goes to provideReaderPresenter in the same position, Context first and
    // NotificationUtil last; a null controller throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideReaderPresenter(context, activity, appPresenter, menuPresenter, categoryRepository, issueRepository, navigator, accountManager, periodicalSettingsManager, firebaseReporter, dateUtil, dateFormatter, resourceHelper));
  }
}
