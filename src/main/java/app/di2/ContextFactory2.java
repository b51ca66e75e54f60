/*
 * Supplies a Context taken from getContext() on a FragmentModule each time get() is called; the
 * factory caches nothing.
 */
package app.di2;

import dagger.internal.Preconditions;

import android.content.Context;
import dagger.internal.Factory;

public final class ContextFactory2 implements Factory {
  private final FragmentModule activityModule;

  public ContextFactory2(FragmentModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public Context get() {
    return provideContext(activityModule);
  }

  public static ContextFactory2 create(FragmentModule activityModule) {
    return new ContextFactory2(activityModule);
  }

  /**
   * A null from getContext() throws NullPointerException here.
   */
  public static Context provideContext(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getContext());
  }
}
