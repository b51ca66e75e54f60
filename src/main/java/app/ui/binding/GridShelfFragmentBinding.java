/*
 * Binds the grid shelf fragment layout: a FrameLayout root holding a no-connection panel, a
 * no-content panel, a progress bar, a RecyclerView and a swipe-to-refresh view. The two panels are
 * wrapped in their own binding classes, while the rest are kept as plain view references. inflate
 * reads the fragment_gridshelf layout and defers to bind. bind checks the five children in a fixed
 * order and throws on the first absent one.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class GridShelfFragmentBinding implements ViewBinding {
    @NonNull
    private final FrameLayout rootView;

    @NonNull
    public final NoConnectionLayoutBinding noConnectionLayout;

    @NonNull
    public final NoContentBinding noContentLayout;

    @NonNull
    public final TintedProgressBar progressLoading;

    @NonNull
    public final RecyclerView recyclerview;

    @NonNull
    public final ApaSwipeToRefresh swiperefresh;

    private GridShelfFragmentBinding(@NonNull FrameLayout rootView, @NonNull NoConnectionLayoutBinding noConnectionLayout, @NonNull NoContentBinding noContentLayout, @NonNull TintedProgressBar progressLoading, @NonNull RecyclerView recyclerview, @NonNull ApaSwipeToRefresh swiperefresh) {
        this.rootView = rootView;
        this.noConnectionLayout = noConnectionLayout;
        this.noContentLayout = noContentLayout;
        this.progressLoading = progressLoading;
        this.recyclerview = recyclerview;
        this.swiperefresh = swiperefresh;
    }

    @Override
    @NonNull
    public FrameLayout getRoot() {
        return this.rootView;
    }

    @NonNull
    public static GridShelfFragmentBinding inflate(@NonNull LayoutInflater inflater, @Nullable ViewGroup parent, boolean attachToParent) {
        // The view is inflated unattached and added afterwards only when attachToParent is set, so
        // parent may be null only if attachToParent is false.
        View root = inflater.inflate(R.layout.fragment_gridshelf, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    @NonNull
    public static GridShelfFragmentBinding bind(@NonNull View rootView) {
        // Each lookup first stores its id here. If any lookup returns null, control falls through
        // every nested if to the throw, which reports the stored id. For example, a layout lacking
        // only the RecyclerView yields a message naming recyclerview.
        int id = R.id.no_connection_layout;
        View viewNoConLayout = ViewBindings.findChildViewById(rootView, R.id.no_connection_layout);
        if (viewNoConLayout != null) {

            // Each panel binding is built as soon as its container view is found, before later
            // siblings are looked up.
            NoConnectionLayoutBinding noConnectionLayoutBinbding = NoConnectionLayoutBinding.bind(viewNoConLayout);

            id = R.id.no_content_layout;
            View viewNoContLayout = ViewBindings.findChildViewById(rootView, R.id.no_content_layout);
            if (viewNoContLayout != null) {

                NoContentBinding noContentBinding = NoContentBinding.bind(viewNoContLayout);

                id = R.id.progress_loading;
                TintedProgressBar pLoading = ViewBindings.findChildViewById(rootView, R.id.progress_loading);
                if (pLoading != null) {

                    id = R.id.recyclerview;
                    RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, R.id.recyclerview);
                    if (recyclerView != null) {

                        id = R.id.swiperefresh;
                        ApaSwipeToRefresh swipe = ViewBindings.findChildViewById(rootView, R.id.swiperefresh);
                        if (swipe != null) {
                            // The root cast assumes the layout's top view is a FrameLayout. Any
                            // other type makes the cast throw ClassCastException instead of the
                            // missing-view error.
                            return new GridShelfFragmentBinding((FrameLayout) rootView,
                                    noConnectionLayoutBinbding,
                                    noContentBinding, pLoading, recyclerView, swipe);
                        }
                    }
                }
            }
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(id)));
    }
}
