/*
 * Binds an OnboardingVersionFragment to its layout. The base binding runs first, then the
 * fragment's single RecyclerView field is set from the source view through c_2.c with the
 * onboarding_versionrecyclerview id.
 */
package at.apa.pdfwlclient.ui.onboarding.version;

import android.view.View;

import androidx.annotation.UiThread;
import androidx.recyclerview.widget.RecyclerView;

import at.apa.pdfwlclient.whitelabel.R;
import at.apa.pdfwlclient.ui.BaseFragment_ViewBinding;

import c2.c_2;

public class OnboardingVersionFragment_ViewBinding extends BaseFragment_ViewBinding {
    @UiThread
    public OnboardingVersionFragment_ViewBinding(OnboardingVersionFragment target, View source) {
        super(target, source);

        target.mRecyclerView = c_2.c(source, R.id.onboarding_versionrecyclerview, "field 'mRecyclerView'", RecyclerView.class);
    }
}
