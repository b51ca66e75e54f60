/*
 * Supplies a ContentDrawerMenu from UiFactory.createContentDrawerMenu, fed by four providers:
 * Context, ViewUtil, StatsManager and AppPreferences. get() resolves all four on each call and
 * passes them through the static createContentDrawerMenu, which does the build and the null check.
 * The factory keeps no built menu.
 */
package app.di2;

import android.content.Context;

import at.apa.pdfwlclient.ui.articlereader.ContentDrawerMenu;
import app.prefs.AppPreferences;
import app.stats.StatsManager;
import app.ui.ViewUtil;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class ContentDrawerMenuFactory implements Factory<ContentDrawerMenu> {
  private final UiFactory uiFactory;

  private final Provider<Context> contextProvider;

  /**
   * Holds the ViewUtil that createContentDrawerMenu receives as its navigator argument.
   */
  private final Provider<ViewUtil> navigatorProvider;

  private final Provider<StatsManager> statsManagerProvider;

  private final Provider<AppPreferences> appPreferencesProvider;

  /**
   * Only stores the providers without calling them, so no dependency is resolved until get().
   */
  public ContentDrawerMenuFactory(UiFactory uiFactory, Provider<Context> contextProvider,
      Provider<ViewUtil> navigatorProvider, Provider<StatsManager> statsManagerProvider,
      Provider<AppPreferences> appPreferencesProvider) {
    this.uiFactory = uiFactory;

    this.contextProvider = contextProvider;

    this.navigatorProvider = navigatorProvider;

    this.statsManagerProvider = statsManagerProvider;

    this.appPreferencesProvider = appPreferencesProvider;

  }

  public static ContentDrawerMenuFactory create(UiFactory uiFactory,
      Provider<Context> contextProvider, Provider<ViewUtil> navigatorProvider,
      Provider<StatsManager> statsManagerProvider, Provider<AppPreferences> appPreferencesProvider) {
    return new ContentDrawerMenuFactory(uiFactory, contextProvider, navigatorProvider, statsManagerProvider, appPreferencesProvider);
  }

  /**
   * Arguments reach UiFactory in the order context, navigator, statsManager, appPreferences. A
   * null menu triggers NullPointerException from checkNotNullFromProvides rather than a null
   * return.
   */
  public static ContentDrawerMenu createContentDrawerMenu(UiFactory uiFactory, Context context,
      ViewUtil navigator, StatsManager statsManager, AppPreferences appPreferences) {
    return Preconditions.checkNotNullFromProvides(uiFactory.createContentDrawerMenu(context, navigator, statsManager, appPreferences));
  }

  @Override
  public ContentDrawerMenu get() {
    // Providers are queried left to right; an exception from one stops the remaining ones and the
    // UiFactory call.
    return createContentDrawerMenu(uiFactory, contextProvider.get(), navigatorProvider.get(), statsManagerProvider.get(), appPreferencesProvider.get());
  }
}
