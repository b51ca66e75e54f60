/*
 * Builds an IssueOpenDispatcher by asking a DialogFragmentWrapper to create an issue opener from
 * an Activity and an IssueOpenManager. It follows the same pattern as ActivityPresenterFactory,
 * but the builder is the wrapper rather than UiFactory. Both providers are resolved anew on each
 * get().
 */
package app.di2;

import android.app.Activity;

import app.issueopen.IssueOpenDispatcher;
import app.issueopen.IssueOpenManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class FragmentPresenterFactory implements Factory<IssueOpenDispatcher> {
  private final DialogFragmentWrapper dialogFragmentWrapper;

  /**
   * The Activity comes from a provider, not from the wrapper directly. ActivityFactory is a class
   * in this package that supplies an Activity from the same wrapper type.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  public FragmentPresenterFactory(DialogFragmentWrapper dialogFragmentWrapper,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.dialogFragmentWrapper = dialogFragmentWrapper;

    this.activityProvider = activityProvider;

    this.issueOpenManagerProvider = issueOpenManagerProvider;

  }

  public static FragmentPresenterFactory create(DialogFragmentWrapper dialogFragmentWrapper,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new FragmentPresenterFactory(dialogFragmentWrapper, activityProvider, issueOpenManagerProvider);
  }

  public static IssueOpenDispatcher provideFragmentPresenter(
      DialogFragmentWrapper dialogFragmentWrapper, Activity activity,
      IssueOpenManager issueOpenManager) {
    // A null dispatcher raises NullPointerException instead of being returned.
    return Preconditions.checkNotNullFromProvides(dialogFragmentWrapper.createIssueOpener(activity, issueOpenManager));
  }

  @Override
  public IssueOpenDispatcher get() {
    return provideFragmentPresenter(dialogFragmentWrapper, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
