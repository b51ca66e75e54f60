/*
 * Feeds UiFactory.createArticleReader with values pulled from three providers each time get()
 * runs. No menu is kept between calls, so every get() calls the UiFactory method again and returns
 * whatever it builds.
 */
package app.di2;

import android.content.Context;

import at.apa.pdfwlclient.ui.articlereader.PopupWindowMenu;
import app.prefs.AssetSettings;
import app.ui.ViewUtil;
import javax.inject.Provider;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

/**
 * Builds a PopupWindowMenu through UiFactory from a Context, a ViewUtil and AssetSettings.
 */
public final class ArticleReaderFactory implements Factory<PopupWindowMenu> {
  private final UiFactory uiFactory;

  private final Provider<Context> contextProvider;

  /**
   * Holds the ViewUtil passed as createArticleReader's layoutHelper argument.
   */
  private final Provider<ViewUtil> layoutHelperProvider;

  private final Provider<AssetSettings> assetSettingsProvider;

  public ArticleReaderFactory(UiFactory uiFactory, Provider<Context> contextProvider,
      Provider<ViewUtil> layoutHelperProvider, Provider<AssetSettings> assetSettingsProvider) {
    this.uiFactory = uiFactory;

    this.contextProvider = contextProvider;

    this.layoutHelperProvider = layoutHelperProvider;

    this.assetSettingsProvider = assetSettingsProvider;

  }

  public static ArticleReaderFactory create(UiFactory uiFactory,
      Provider<Context> contextProvider, Provider<ViewUtil> layoutHelperProvider,
      Provider<AssetSettings> assetSettingsProvider) {
    return new ArticleReaderFactory(uiFactory, contextProvider, layoutHelperProvider, assetSettingsProvider);
  }

  /**
   * Does the work for get(): the arguments go to UiFactory in the order context, layoutHelper,
   * assetSettings. checkNotNullFromProvides throws NullPointerException if the result is null.
   */
  public static PopupWindowMenu createArticleReader(UiFactory uiFactory, Context context,
      ViewUtil layoutHelper, AssetSettings assetSettings) {
    return Preconditions.checkNotNullFromProvides(uiFactory.createArticleReader(context, layoutHelper, assetSettings));
  }

  @Override
  public PopupWindowMenu get() {
    // Java evaluates arguments left to right, so the Context provider is asked first and
    // AssetSettings last; if one throws, the later ones are never asked.
    return createArticleReader(uiFactory, contextProvider.get(), layoutHelperProvider.get(), assetSettingsProvider.get());
  }
}
