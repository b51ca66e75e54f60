/*
 * Binds an OnboardingRegionsFragment to its inflated layout. After the base binding runs, the
 * constructor sets the fragment's regions list and no-connection layout fields from the source
 * view, each through a c_2.c call keyed on an R.id constant.
 */
package at.apa.pdfwlclient.ui.onboarding.regions;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;

import c2.c_2;

public class OnboardingRegionsFragment_ViewBinding extends BaseFragment_ViewBinding {
    @UiThread
    public OnboardingRegionsFragment_ViewBinding(OnboardingRegionsFragment target, View source) {
        super(target, source);

        target.mRegionsRecylcerView = c_2.c(source, R.id.onboarding_region_recyclerview, "field 'mRegionsRecylcerView'", RecyclerView.class);
        target.mLayoutNoConnection = c_2.c(source, R.id.noconnection, "field 'mLayoutNoConnection'", ConstraintLayout.class);
    }
}
