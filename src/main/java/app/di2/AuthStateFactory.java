/*
 * Supplies an ErrorMapper by passing a Context and a DateUtil from two providers to
 * provideApaExceptionHandler on an AppModule. The factory stores only the module and the
 * providers, so each get() reads both providers and calls the module again.
 */
package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.error.ErrorMapper;
import app.ui.DateUtil;
import dagger.internal.Factory;

public final class AuthStateFactory implements Factory {
  private final AppModule component;
  private final Provider providerB;
  private final Provider providerC;

  public AuthStateFactory(AppModule component, Provider providerB,
      Provider providerC) {
    this.component = component;
    this.providerB = providerB;
    this.providerC = providerC;
  }

  @Override
  public ErrorMapper get() {
    return provideAuthState(component, (Context) providerB.get(), (DateUtil) providerC.get());
  }

  public static AuthStateFactory create(AppModule component, Provider providerB,
      Provider providerC) {
    return new AuthStateFactory(component, providerB, providerC);
  }

  public static ErrorMapper provideAuthState(AppModule instance, Context context,
      DateUtil networkHelper) {
    // The Context goes first and the DateUtil second; a null result from the module throws
    // NullPointerException.
    return Preconditions.checkNotNullFromProvides(instance.provideApaExceptionHandler(context, networkHelper));
  }
}
