/*
 * Inflates fragment_onboarding_regions and resolves the region list, the included no-connection
 * block and a loading indicator. bind resolves them in that order, delegating the include to
 * NoConnectionLayoutBinding.bind before the loading indicator is checked, and returns a binding
 * only when everything is present. An exception from either bind stops construction, so no partly
 * filled binding is ever returned.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the onboarding region page.
 */
public final class OnboardingRegionsBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final RecyclerView onboardingRegionRecyclerview;

    /**
     * Nested binding built from the include; its getRoot() is the view found under
     * R.id.noconnection.
     */
    public final NoConnectionLayoutBinding noConnection;

    public final TintedProgressBar loadingView;

    private OnboardingRegionsBinding(FrameLayout rootView,
            RecyclerView onboardingRegionRecyclerview,
            NoConnectionLayoutBinding noConnection,
            TintedProgressBar loadingView) {
        this.rootView = rootView;
        this.onboardingRegionRecyclerview = onboardingRegionRecyclerview;
        this.noConnection = noConnection;
        this.loadingView = loadingView;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static OnboardingRegionsBinding inflate(LayoutInflater inflater) {
        // Null parent: no layout params come from the root's XML attributes until a caller
        // attaches the view.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static OnboardingRegionsBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_onboarding_regions, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static OnboardingRegionsBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.onboarding_region_recyclerview;
            RecyclerView onboardingRegionRecyclerview = ViewBindings.findChildViewById(rootView, id);
            if (onboardingRegionRecyclerview == null) {
                break missingId;
            }

            id = R.id.noconnection;
            View noConnectionView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionView == null) {
                break missingId;
            }
            // Runs before progress_loading is looked up, so a broken include (wrong root type, or
            // a missing icon, header or text) is reported from the nested bind even if the loading
            // indicator is also missing.
            NoConnectionLayoutBinding noConnection = NoConnectionLayoutBinding.bind(noConnectionView);

            id = R.id.progress_loading;
            TintedProgressBar loadingView = ViewBindings.findChildViewById(rootView, id);
            if (loadingView == null) {
                break missingId;
            }

            // The FrameLayout cast runs only after all three lookups and the nested bind have
            // succeeded.
            return new OnboardingRegionsBinding((FrameLayout) rootView, onboardingRegionRecyclerview, noConnection, loadingView);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
