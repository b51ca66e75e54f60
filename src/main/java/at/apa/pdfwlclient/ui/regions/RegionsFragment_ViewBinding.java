/*
 * Binds a RegionsFragment to its layout. Once the base fragment binding has run, three fragment
 * fields are set from the source view: the next button, the no-connection layout and the regions
 * list. Because the fields are assigned directly, they cannot be private in RegionsFragment.
 */
package at.apa.pdfwlclient.ui.regions;

import android.view.View;
import android.widget.Button;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;

import c2.c_2;

public final class RegionsFragment_ViewBinding extends BaseFragment_ViewBinding {
  @UiThread
  public RegionsFragment_ViewBinding(RegionsFragment target, View source) {
    super(target, source);

    target.btnNext = c_2.c(source, R.id.region_next, "field 'btnNext'", Button.class);
    target.layoutNoConnection = c_2.c(source, R.id.noconnection, "field 'layoutNoConnection'", ConstraintLayout.class);
    target.regionsRecylcerView = c_2.c(source, R.id.region_recyclerview, "field 'regionsRecylcerView'", RecyclerView.class);
  }
}
