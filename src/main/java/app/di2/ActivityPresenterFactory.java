/*
 * Builds an IssueOpenDispatcher by handing an Activity and an IssueOpenManager to
 * UiFactory.createIssueOpener. The constructor only stores the UiFactory and two providers. get()
 * resolves both providers on each call and passes the values to the static
 * provideActivityPresenter, which does the build and the null check.
 */
package app.di2;

import android.app.Activity;

import app.issueopen.IssueOpenDispatcher;
import app.issueopen.IssueOpenManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ActivityPresenterFactory implements Factory<IssueOpenDispatcher> {
  private final UiFactory uiFactory;

  /**
   * Resolved on every get(), not at construction, so each call uses whatever Activity the provider
   * returns at that moment.
   */
  private final Provider<Activity> activityProvider;

  private final Provider<IssueOpenManager> issueOpenManagerProvider;

  public ActivityPresenterFactory(UiFactory uiFactory, Provider<Activity> activityProvider,
      Provider<IssueOpenManager> issueOpenManagerProvider) {
    this.uiFactory = uiFactory;

    this.activityProvider = activityProvider;

    this.issueOpenManagerProvider = issueOpenManagerProvider;

  }

  public static ActivityPresenterFactory create(UiFactory uiFactory,
      Provider<Activity> activityProvider, Provider<IssueOpenManager> issueOpenManagerProvider) {
    return new ActivityPresenterFactory(uiFactory, activityProvider, issueOpenManagerProvider);
  }

  /**
   * Lets a caller that already holds the three values build the dispatcher without a factory
   * instance. A null from createIssueOpener raises NullPointerException instead of being returned.
   */
  public static IssueOpenDispatcher provideActivityPresenter(UiFactory uiFactory, Activity activity,
      IssueOpenManager issueOpenManager) {
    return Preconditions.checkNotNullFromProvides(uiFactory.createIssueOpener(activity, issueOpenManager));
  }

  @Override
  public IssueOpenDispatcher get() {
    return provideActivityPresenter(uiFactory, activityProvider.get(), issueOpenManagerProvider.get());
  }
}
