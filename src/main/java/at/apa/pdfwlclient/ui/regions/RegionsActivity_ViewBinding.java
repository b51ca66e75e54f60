/*
 * Binds a RegionsActivity to its layout by running the base activity binding and then setting the
 * activity's toolbar field from the source view with the toolbar id.
 */
package at.apa.pdfwlclient.ui.regions;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.appcompat.widget.Toolbar;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;

import c2.c_2;

public final class RegionsActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public RegionsActivity_ViewBinding(RegionsActivity target, View source) {
    super(target, source);

    target.toolbar = c_2.c(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
  }
}
