/*
 * Supplies an OkHttpSingleDownloader by calling provideOkHttpSingleDownloader() on an AppModule2
 * on every get().
 */
package app.di2;

import dagger.internal.Preconditions;

import dagger.internal.Factory;
import app.http.OkHttpSingleDownloader;

public final class HandlerFactory implements Factory {
  private final AppModule2 module;

  public HandlerFactory(AppModule2 module) {
    this.module = module;
  }

  @Override
  public OkHttpSingleDownloader get() {
    return provideHandler(module);
  }

  public static HandlerFactory create(AppModule2 module) {
    return new HandlerFactory(module);
  }

  /**
   * Static, so it can run without a factory; a null downloader throws NullPointerException.
   */
  public static OkHttpSingleDownloader provideHandler(AppModule2 instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideOkHttpSingleDownloader());
  }
}
