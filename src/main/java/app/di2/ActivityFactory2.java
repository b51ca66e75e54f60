/*
 * Supplies an Activity for injection by reading getActivity() from a FragmentModule each time
 * get() is called.
 */
package app.di2;

import dagger.internal.Preconditions;

import android.app.Activity;
import dagger.internal.Factory;

public final class ActivityFactory2 implements Factory {
  private final FragmentModule module;

  public ActivityFactory2(FragmentModule module) {
    this.module = module;
  }

  @Override
  public Activity get() {
    return provideActivity(module);
  }

  public static ActivityFactory2 create(FragmentModule module) {
    return new ActivityFactory2(module);
  }

  /**
   * Throws NullPointerException if getActivity() returns null, so a missing Activity fails when it
   * is injected.
   */
  public static Activity provideActivity(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getActivity());
  }
}
