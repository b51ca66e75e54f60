/*
 * Supplies an IssueOpenDispatcher built by provideIssueOpenManager on a FragmentModule from an
 * Activity and an IssueOpenManager taken from two providers. Each get() reads both providers and
 * calls the module again.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.app.Activity;
import app.issueopen.IssueOpenDispatcher;
import app.issueopen.IssueOpenManager;
import dagger.internal.Factory;

public final class NavigatorFactory implements Factory {
  private final FragmentModule module;
  private final Provider providerB;
  private final Provider providerC;

  public NavigatorFactory(FragmentModule module, Provider providerB,
      Provider providerC) {
    this.module = module;
    this.providerB = providerB;
    this.providerC = providerC;
  }

  @Override
  public IssueOpenDispatcher get() {
    // providerB must yield an Activity and providerC an IssueOpenManager, or these casts throw
    // ClassCastException.
    return provideNavigator(module, (Activity) providerB.get(), (IssueOpenManager) providerC.get());
  }

  public static NavigatorFactory create(FragmentModule module, Provider providerB,
      Provider providerC) {
    return new NavigatorFactory(module, providerB, providerC);
  }

  public static IssueOpenDispatcher provideNavigator(FragmentModule instance, Activity context,
      IssueOpenManager issuePageManager) {
    // A null dispatcher from the module throws NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideIssueOpenManager(context, issuePageManager));
  }
}
