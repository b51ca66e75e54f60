package app.di2;

import dagger.internal.Preconditions;

import javax.inject.Provider;
import android.content.Context;
import app.bookmarks.BookmarksActionModeCallback;
import app.ui.ViewUtil;
import dagger.internal.Factory;

/**
 * Supplies a BookmarksActionModeCallback from FragmentModule.
 */
public final class ControllerFactory2 implements Factory {
  private final FragmentModule module;
  private final Provider contextProvider;
  private final Provider providerC;

  public ControllerFactory2(FragmentModule module, Provider contextProvider,
      Provider providerC) {
    this.module = module;
    this.contextProvider = contextProvider;
    this.providerC = providerC;
  }

  @Override
  public BookmarksActionModeCallback get() {
    // The Context provider is read before the ViewUtil provider, and both feed
    // provideBookmarksActionModeCallback in that order. A wrong provider fails at these casts.
    return provideController(module, (Context) contextProvider.get(), (ViewUtil) providerC.get());
  }

  public static ControllerFactory2 create(FragmentModule module, Provider contextProvider,
      Provider providerC) {
    return new ControllerFactory2(module, contextProvider, providerC);
  }

  public static BookmarksActionModeCallback provideController(FragmentModule instance, Context context,
      ViewUtil layoutHelper) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarksActionModeCallback(context, layoutHelper));
  }
}
