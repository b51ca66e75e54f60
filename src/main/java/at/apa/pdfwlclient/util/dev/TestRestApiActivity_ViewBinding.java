/*
 * Binds the TestRestApiActivity development screen to its layout. After the base activity binding,
 * it sets seven Button fields from the source view, each field sharing its name with its R.id
 * constant. The buttons are named for device registration, settings, regions, and multishelf row
 * config and issues.
 */
package at.apa.pdfwlclient.util.dev;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseActivity_ViewBinding;

import c2.c_2;

public class TestRestApiActivity_ViewBinding extends BaseActivity_ViewBinding {
  @UiThread
  public TestRestApiActivity_ViewBinding(TestRestApiActivity target, View source) {
    super(target, source);

    target.btn_registerdevice = c_2.c(source, R.id.btn_registerdevice, "field 'btn_registerdevice'", Button.class);
    // The _error and _badtoken buttons sit beside their plain counterparts and each gets its own
    // id and field.
    target.btn_registerdevice_error = c_2.c(source, R.id.btn_registerdevice_error, "field 'btn_registerdevice_error'", Button.class);
    target.btn_getSettings = c_2.c(source, R.id.btn_getSettings, "field 'btn_getSettings'", Button.class);
    target.btn_getSettings_badtoken = c_2.c(source, R.id.btn_getSettings_badtoken, "field 'btn_getSettings_badtoken'", Button.class);
    target.btn_getRegions = c_2.c(source, R.id.btn_getRegions, "field 'btn_getRegions'", Button.class);
    target.btn_getMultishelfRowConfig = c_2.c(source, R.id.btn_getMultishelfRowConfig, "field 'btn_getMultishelfRowConfig'", Button.class);
    target.btn_getMultishelfIssues = c_2.c(source, R.id.btn_getMultishelfIssues, "field 'btn_getMultishelfIssues'", Button.class);
  }
}
