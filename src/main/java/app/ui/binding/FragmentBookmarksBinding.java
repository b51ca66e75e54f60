/*
 * Inflates fragment_bookmarks and gathers its swipe-to-refresh wrapper, its list and its included
 * empty-state block into one object. bind looks the three children up in order, turns the included
 * block into its own NoContentBinding, and only then builds this binding, so a caller either
 * receives every reference or gets an exception. The public fields are final and point into the
 * inflated tree.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.ApaSwipeToRefresh;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the bookmark list.
 */
public final class FragmentBookmarksBinding implements ViewBinding {
    private final FrameLayout rootView;

    public final ApaSwipeToRefresh swipeRefresh;

    public final RecyclerView recyclerView;

    public final NoContentBinding noContent;

    private FragmentBookmarksBinding(FrameLayout rootView,
            ApaSwipeToRefresh swipeRefresh,
            RecyclerView recyclerView,
            NoContentBinding noContent) {
        this.rootView = rootView;
        this.swipeRefresh = swipeRefresh;
        this.recyclerView = recyclerView;
        this.noContent = noContent;
    }

    @Override
    public FrameLayout getRoot() {
        return rootView;
    }

    public static FragmentBookmarksBinding inflate(LayoutInflater inflater) {
        // Passes a null parent, so layout params from the root's XML are not generated; the
        // three-argument form takes a parent for that.
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static FragmentBookmarksBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        View root = inflater.inflate(R.layout.fragment_bookmarks, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static FragmentBookmarksBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.swipetorefresh;
            ApaSwipeToRefresh swipeRefresh = ViewBindings.findChildViewById(rootView, id);
            if (swipeRefresh == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
            if (recyclerView == null) {
                break missingId;
            }

            // The include is found by its own id first, so a missing include is reported as
            // no_content_layout; the found view is then passed to NoContentBinding.bind, which
            // produces the nested binding.
            id = R.id.no_content_layout;
            View noContentView = ViewBindings.findChildViewById(rootView, id);
            if (noContentView == null) {
                break missingId;
            }
            NoContentBinding noContent = NoContentBinding.bind(noContentView);

            // Lookups run swipetorefresh, recyclerview, no_content_layout; with two of them
            // missing, the message names the earlier one.
            return new FragmentBookmarksBinding((FrameLayout) rootView, swipeRefresh, recyclerView, noContent);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
