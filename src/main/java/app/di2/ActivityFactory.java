/*
 * Supplies the Activity held by a DialogFragmentWrapper as a Dagger Factory. get() passes the
 * stored wrapper to the static provideActivity, which reads getActivity() and rejects a null
 * result.
 */
package app.di2;

import android.app.Activity;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityFactory implements Factory<Activity> {
  private final DialogFragmentWrapper dialogFragmentWrapper;

  public ActivityFactory(DialogFragmentWrapper dialogFragmentWrapper) {
    this.dialogFragmentWrapper = dialogFragmentWrapper;

  }

  public static ActivityFactory create(DialogFragmentWrapper dialogFragmentWrapper) {
    return new ActivityFactory(dialogFragmentWrapper);
  }

  /**
   * Throws NullPointerException through checkNotNullFromProvides when getActivity() returns null,
   * so callers never receive a null Activity from here.
   */
  public static Activity provideActivity(DialogFragmentWrapper dialogFragmentWrapper) {
    return Preconditions.checkNotNullFromProvides(dialogFragmentWrapper.getActivity());
  }

  @Override
  public Activity get() {
    return provideActivity(dialogFragmentWrapper);
  }
}
