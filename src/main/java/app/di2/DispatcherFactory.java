/*
 * Supplies a NotificationUtil by calling provideResourceHelper() on an AppModule every time get()
 * runs; the factory holds only the module.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.notification.NotificationUtil;
import dagger.internal.Factory;

public final class DispatcherFactory implements Factory {
  private final AppModule component;

  public DispatcherFactory(AppModule component) {
    this.component = component;
  }

  @Override
  public NotificationUtil get() {
    return provideDispatcher(component);
  }

  public static DispatcherFactory create(AppModule component) {
    return new DispatcherFactory(component);
  }

  /**
   * Throws NullPointerException if provideResourceHelper() returns null, so consumers never
   * receive null.
   */
  public static NotificationUtil provideDispatcher(AppModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideResourceHelper());
  }
}
