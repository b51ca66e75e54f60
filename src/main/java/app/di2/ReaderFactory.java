/*
 * Supplies a LoadableItemParser through provideIssueRepository on an AppModule2, fed by four
 * providers. get() reads a DataManager, a DeviceHelper, a DateUtil and an IssueXmlParser in that
 * order. provideReader forwards them to the module and checks the result for null. Every get()
 * repeats the reads and the module call.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import app.data.DataManager;
import app.download.IssueXmlParser;
import app.download.LoadableItemParser;
import app.ui.DateUtil;
import app.ui.DeviceHelper;
import dagger.internal.Factory;

public final class ReaderFactory implements Factory {
  private final AppModule2 module;
  /**
   * The providers are raw; each must yield the type it is cast to in get(), or a
   * ClassCastException follows.
   */
  private final Provider providerB;
  private final Provider providerC;
  private final Provider providerD;
  private final Provider providerE;

  public ReaderFactory(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD, Provider providerE) {
    this.module = module;
    this.providerB = providerB;
    this.providerC = providerC;
    this.providerD = providerD;
    this.providerE = providerE;
  }

  @Override
  public LoadableItemParser get() {
    return provideReader(module, (DataManager) providerB.get(), (DeviceHelper) providerC.get(), (DateUtil) providerD.get(), (IssueXmlParser) providerE.get());
  }

  public static ReaderFactory create(AppModule2 module, Provider providerB,
      Provider providerC, Provider providerD, Provider providerE) {
    return new ReaderFactory(module, providerB, providerC, providerD, providerE);
  }

  /**
   * The arguments reach provideIssueRepository by position: DataManager, DeviceHelper, DateUtil,
   * then IssueXmlParser. A null result throws NullPointerException.
   */
  public static LoadableItemParser provideReader(AppModule2 instance,
      DataManager dataLoadManager, DeviceHelper issueParser, DateUtil storageManager,
      IssueXmlParser readerPreferencesManager) {
    return Preconditions.checkNotNullFromProvides(instance.provideIssueRepository(dataLoadManager, issueParser, storageManager, readerPreferencesManager));
  }
}
