/*
 * Supplies the androidx Fragment held by a DialogFragmentWrapper. It reads getFragment() on each
 * get() and turns a null result into NullPointerException via checkNotNullFromProvides.
 */
package app.di2;

import androidx.fragment.app.Fragment;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentFactory implements Factory<Fragment> {
  private final DialogFragmentWrapper dialogFragmentWrapper;

  public FragmentFactory(DialogFragmentWrapper dialogFragmentWrapper) {
    this.dialogFragmentWrapper = dialogFragmentWrapper;

  }

  public static FragmentFactory create(DialogFragmentWrapper dialogFragmentWrapper) {
    return new FragmentFactory(dialogFragmentWrapper);
  }

  /**
   * Static entry that get() delegates to; it needs no providers, only the wrapper.
   */
  public static Fragment provideFragment(DialogFragmentWrapper dialogFragmentWrapper) {
    return Preconditions.checkNotNullFromProvides(dialogFragmentWrapper.getFragment());
  }

  @Override
  public Fragment get() {
    return provideFragment(dialogFragmentWrapper);
  }
}
