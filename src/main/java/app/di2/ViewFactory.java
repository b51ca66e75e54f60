/*
 * Supplies an IssueOpenManager by passing an IssueOpenController to AppModule2.providePdfReader.
 * get() resolves the controller on each call and goes through the static provideView, which makes
 * the module call and rejects a null result.
 */
package app.di2;

import app.issueopen.IssueOpenController;
import app.issueopen.IssueOpenManager;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ViewFactory implements Factory<IssueOpenManager> {
  private final AppModule2 appModule2;

  private final Provider<IssueOpenController> issueOpenControllerProvider;

  public ViewFactory(AppModule2 appModule2, Provider<IssueOpenController> issueOpenControllerProvider) {
    this.appModule2 = appModule2;

    this.issueOpenControllerProvider = issueOpenControllerProvider;

  }

  public static ViewFactory create(AppModule2 appModule2,
      Provider<IssueOpenController> issueOpenControllerProvider) {
    return new ViewFactory(appModule2, issueOpenControllerProvider);
  }

  /**
   * The IssueOpenManager produced here is the type that ActivityPresenterFactory and
   * FragmentPresenterFactory take through their issueOpenManagerProvider.
   */
  public static IssueOpenManager provideView(AppModule2 appModule2,
      IssueOpenController issueOpenController) {
    return Preconditions.checkNotNullFromProvides(appModule2.providePdfReader(issueOpenController));
  }

  @Override
  public IssueOpenManager get() {
    return provideView(appModule2, issueOpenControllerProvider.get());
  }
}
