/*
 * get() resolves the FileDownloader, DataManager and DateUtil providers afresh on each call and
 * passes the values through the static provideImageLoader. No ImageLoader is stored between calls.
 */
package app.di2;

import app.data.DataManager;
import app.network.FileDownloader;
import app.ui.ImageLoader;
import app.ui.DateUtil;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Supplies an ImageLoader from AppModule2.provideImageLoader, built from a FileDownloader, a
 * DataManager and a DateUtil.
 */
public final class NetworkClientFactory implements Factory<ImageLoader> {
  private final AppModule2 appModule2;

  private final Provider<FileDownloader> fileDownloaderProvider;

  private final Provider<DataManager> dataManagerProvider;

  private final Provider<DateUtil> dateUtilProvider;

  public NetworkClientFactory(AppModule2 appModule2, Provider<FileDownloader> fileDownloaderProvider,
      Provider<DataManager> dataManagerProvider, Provider<DateUtil> dateUtilProvider) {
    this.appModule2 = appModule2;

    this.fileDownloaderProvider = fileDownloaderProvider;

    this.dataManagerProvider = dataManagerProvider;

    this.dateUtilProvider = dateUtilProvider;

  }

  public static NetworkClientFactory create(AppModule2 appModule2,
      Provider<FileDownloader> fileDownloaderProvider, Provider<DataManager> dataManagerProvider,
      Provider<DateUtil> dateUtilProvider) {
    return new NetworkClientFactory(appModule2, fileDownloaderProvider, dataManagerProvider, dateUtilProvider);
  }

  /**
   * Arguments reach provideImageLoader in the order fileDownloader, dataManager, dateUtil.
   * checkNotNullFromProvides throws NullPointerException if the module returns null, so callers
   * never get a null loader.
   */
  public static ImageLoader provideImageLoader(AppModule2 appModule2, FileDownloader fileDownloader,
      DataManager dataManager, DateUtil dateUtil) {
    return Preconditions.checkNotNullFromProvides(appModule2.provideImageLoader(fileDownloader, dataManager, dateUtil));
  }

  @Override
  public ImageLoader get() {
    // The FileDownloader provider is asked first and DateUtil last; an exception from one stops
    // the rest and the module call.
    return provideImageLoader(appModule2, fileDownloaderProvider.get(), dataManagerProvider.get(), dateUtilProvider.get());
  }
}
