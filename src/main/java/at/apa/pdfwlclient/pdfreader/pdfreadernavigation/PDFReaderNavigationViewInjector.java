/*
 * Static setters that each write one helper into a field of a PDFReaderNavigationView. The
 * parameter type tells which field is filled; for example, setPresenter fills deviceHelper. A
 * later call replaces the value, and nothing checks for null.
 */
package at.apa.pdfwlclient.pdfreader.pdfreadernavigation;


import app.prefs.AssetSettings;
import app.ui.DeviceHelper;
import app.ui.FileUtil;
import app.ui.ViewUtil;

public abstract class PDFReaderNavigationViewInjector {

  public static void setCallback(PDFReaderNavigationView view, AssetSettings assetSettings) {
    view.assetSettings = assetSettings;
  }

  public static void setPresenter(PDFReaderNavigationView view, DeviceHelper deviceHelper) {
    view.deviceHelper = deviceHelper;
  }

  public static void setItemSource(PDFReaderNavigationView view, FileUtil fileUtil) {
    view.fileUtil = fileUtil;
  }

  public static void setPageListener(PDFReaderNavigationView view, ViewUtil layoutHelper) {
    view.layoutHelper = layoutHelper;
  }
}
