/*
 * Holds typed references to the dashboard fragment's views: a FrameLayout root, a nested scroll
 * binding, a progress bar and a swipe-to-refresh view. inflate builds the view tree from the
 * fragment_dashboard layout and hands it to bind. bind looks up each required child in a fixed
 * order and either returns a complete binding or throws, naming the first id it could not find.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class DashboardFragmentBinding implements ViewBinding {

    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final DashboardScrollBinding dashboard;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final ApaSwipeToRefresh swipeRefresh;

    private DashboardFragmentBinding(@NonNull FrameLayout rootView, @NonNull DashboardScrollBinding dashboard, @NonNull TintedProgressBar progressLoading, @NonNull ApaSwipeToRefresh swipeRefresh) {
        this.rootView = rootView;
        this.dashboard = dashboard;
        this.progressLoading = progressLoading;
        this.swipeRefresh = swipeRefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static DashboardFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // Inflating with attachToRoot false and then adding the view by hand keeps the parent's
        // layout params while letting the caller choose whether to attach. A true attachToParent
        // therefore needs a non-null parent.
        View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static DashboardFragmentBinding bind(@NonNull View rootView) {
        // id always holds the id currently being sought, so the exception below names the first
        // missing view. For example, if the dashboard child exists but progress_loading does not,
        // id is left at progress_loading.
        int id = R.id.dashboard;
        View viewDashboard = ViewBindings.findChildViewById(rootView, R.id.dashboard);
        if (viewDashboard != null) {

            // The nested binding is created as soon as its container is found, before the
            // remaining siblings are checked.
            DashboardScrollBinding dashboardScroll = DashboardScrollBinding.bind(viewDashboard);

            id = R.id.progress_loading;
            TintedProgressBar pLoading = ViewBindings.findChildViewById(rootView, R.id.progress_loading);

            if (pLoading != null) {
                // The swipeRefresh field is looked up under R.id.swipetorefresh, so the layout
                // must use that id.
                id = R.id.swipetorefresh;
                ApaSwipeToRefresh swipe = ViewBindings.findChildViewById(rootView, R.id.swipetorefresh);

                if (swipe != null) {

                    return new DashboardFragmentBinding((FrameLayout) rootView, dashboardScroll, pLoading, swipe);
                }
            }

        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));

    }

}
