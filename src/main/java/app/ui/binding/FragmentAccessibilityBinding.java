/*
 * Gives typed access to the fragment_accessibility layout: a coordinator, a header text, a loading
 * bar and a list. inflate inflates the layout, using parent only for layout params, optionally
 * attaches it, and passes the root to bind. bind resolves the four children in declaration order
 * and builds the binding only when all are present. Otherwise it throws a NullPointerException
 * with the resource name of the first missing child.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class FragmentAccessibilityBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final CoordinatorLayout accessibilityCoordinator;

    public final TextView accessibilityHeader;

    public final TintedProgressBar progressLoading;

    public final RecyclerView recyclerview;

    private FragmentAccessibilityBinding(ConstraintLayout rootView,
            CoordinatorLayout accessibilityCoordinator,
            TextView accessibilityHeader, TintedProgressBar progressLoading,
            RecyclerView recyclerview) {
        this.rootView = rootView;
        this.accessibilityCoordinator = accessibilityCoordinator;
        this.accessibilityHeader = accessibilityHeader;
        this.progressLoading = progressLoading;
        this.recyclerview = recyclerview;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    public static FragmentAccessibilityBinding inflate(LayoutInflater inflater,
            ViewGroup parent, boolean attachToParent) {
        // Passing false keeps the inflater from attaching the root. When attachToParent is true
        // the root is added below instead, which requires a non-null parent.
        View root = inflater.inflate(R.layout.fragment_accessibility, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    public static FragmentAccessibilityBinding bind(View rootView) {
        // Breaks out with the id of the first required view that is missing.
        int id;
        // Every break leaves id set to the lookup that failed. The normal path returns from inside
        // the block, so the lines after it run only on failure.
        missingId: {
            id = R.id.accessibility_coordinator;
            CoordinatorLayout accessibilityCoordinator = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityCoordinator == null) {
                break missingId;
            }

            id = R.id.accessibility_header;
            TextView accessibilityHeader = ViewBindings.findChildViewById(rootView, id);
            if (accessibilityHeader == null) {
                break missingId;
            }

            id = R.id.progress_loading;
            TintedProgressBar progressLoading = ViewBindings.findChildViewById(rootView, id);
            if (progressLoading == null) {
                break missingId;
            }

            id = R.id.recyclerview;
            RecyclerView recyclerview = ViewBindings.findChildViewById(rootView, id);
            if (recyclerview == null) {
                break missingId;
            }

            // Throws ClassCastException if the root is not a ConstraintLayout, and only after all
            // four children were found.
            return new FragmentAccessibilityBinding((ConstraintLayout) rootView,
                    accessibilityCoordinator, accessibilityHeader, progressLoading, recyclerview);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
