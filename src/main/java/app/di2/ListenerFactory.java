/*
 * Exposes a FragmentModule's BookmarksAdapter through the Factory interface, so it can be injected
 * wherever a provider is expected.
 */
package app.di2;

import dagger.internal.Preconditions;

import app.bookmarks.BookmarksAdapter;
import dagger.internal.Factory;

/**
 * Returns FragmentModule.provideBookmarksAdapter() on each get(). It takes no providers and keeps no
 * result.
 */
public final class ListenerFactory implements Factory {
  /**
   * Set once at construction; the constructor and create() give the same result.
   */
  private final FragmentModule module;

  public ListenerFactory(FragmentModule module) {
    this.module = module;
  }

  @Override
  public BookmarksAdapter get() {
    return provideListener(module);
  }

  public static ListenerFactory create(FragmentModule module) {
    return new ListenerFactory(module);
  }

  /**
   * A null adapter from the module throws NullPointerException instead of being returned.
   */
  public static BookmarksAdapter provideListener(FragmentModule instance) {
    return Preconditions.checkNotNullFromProvides(instance.provideBookmarksAdapter());
  }
}
