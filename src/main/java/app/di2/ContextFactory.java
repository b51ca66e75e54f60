/*
 * Exposes UiFactory.getContext() as a Context binding, calling it again on every get() and
 * throwing NullPointerException if it returns null.
 */
package app.di2;

import android.content.Context;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContextFactory implements Factory<Context> {
  private final UiFactory uiFactory;

  public ContextFactory(UiFactory uiFactory) {
    this.uiFactory = uiFactory;

  }

  public static ContextFactory create(UiFactory uiFactory) {
    return new ContextFactory(uiFactory);
  }

  /**
   * Takes no providers: the Context comes from the UiFactory alone.
   */
  public static Context provideContext(UiFactory uiFactory) {
    return Preconditions.checkNotNullFromProvides(uiFactory.getContext());
  }

  @Override
  public Context get() {
    return provideContext(uiFactory);
  }
}
