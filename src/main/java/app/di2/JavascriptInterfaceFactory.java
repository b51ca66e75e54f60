/*
 * Supplies a SynchronousJavascriptInterface from UiFactory.createJavascriptInterface, called anew
 * on each get() with no other dependencies.
 */
package app.di2;

import at.apa.pdfwlclient.util.articlereader.SynchronousJavascriptInterface;
import dagger.internal.Factory;
import dagger.internal.Preconditions;

public final class JavascriptInterfaceFactory implements Factory<SynchronousJavascriptInterface> {
  private final UiFactory uiFactory;

  public JavascriptInterfaceFactory(UiFactory uiFactory) {
    this.uiFactory = uiFactory;

  }

  public static JavascriptInterfaceFactory create(UiFactory uiFactory) {
    return new JavascriptInterfaceFactory(uiFactory);
  }

  /**
   * checkNotNullFromProvides throws NullPointerException when createJavascriptInterface returns
   * null, so get() either returns an instance or throws.
   */
  public static SynchronousJavascriptInterface provideJavascriptInterface(UiFactory uiFactory) {
    return Preconditions.checkNotNullFromProvides(uiFactory.createJavascriptInterface());
  }

  @Override
  public SynchronousJavascriptInterface get() {
    return provideJavascriptInterface(uiFactory);
  }
}
