/*
 * Supplies a Fragment read from getFragment() on a FragmentModule at each get(); the factory
 * caches nothing.
 */
package app.di2;

import dagger.internal.Preconditions;

import androidx.fragment.app.Fragment;
import dagger.internal.Factory;

public final class FragmentFactory2 implements Factory {
  private final FragmentModule activityModule;

  public FragmentFactory2(FragmentModule activityModule) {
    this.activityModule = activityModule;
  }

  @Override
  public Fragment get() {
    return provideFragment(activityModule);
  }

  public static FragmentFactory2 create(FragmentModule activityModule) {
    return new FragmentFactory2(activityModule);
  }

  /**
   * If the module returns null for its Fragment, checkNotNullFromProvides throws
   * NullPointerException.
   */
  public static Fragment provideFragment(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.getFragment());
  }
}
