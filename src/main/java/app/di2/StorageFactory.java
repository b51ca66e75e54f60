/*
 * Supplies a DeviceDao through AppModule.provideDeviceDao with a Context resolved from its
 * provider on each get(). A null DAO raises NullPointerException.
 */
package app.di2;

import android.content.Context;

import app.database.DeviceDao;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class StorageFactory implements Factory<DeviceDao> {
  private final AppModule appModule;

  private final Provider<Context> contextProvider;

  public StorageFactory(AppModule appModule, Provider<Context> contextProvider) {
    this.appModule = appModule;

    this.contextProvider = contextProvider;

  }

  public static StorageFactory create(AppModule appModule,
      Provider<Context> contextProvider) {
    return new StorageFactory(appModule, contextProvider);
  }

  /**
   * DeviceDao is also among the inputs ReaderServiceFactory passes to provideDatabaseHelper.
   */
  public static DeviceDao provideStorage(AppModule appModule, Context context) {
    return Preconditions.checkNotNullFromProvides(appModule.provideDeviceDao(context));
  }

  @Override
  public DeviceDao get() {
    // Each call reaches the module again; this class keeps no DeviceDao.
    return provideStorage(appModule, contextProvider.get());
  }
}
