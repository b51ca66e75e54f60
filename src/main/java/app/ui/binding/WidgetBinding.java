/*
 * Binds the latest-issues widget layout from a view tree that already exists. It finds five
 * required children by id below the root and returns them with the root cast to ConstraintLayout.
 * There is no inflate here, and a missing child ends in a NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds the content of the latest-issues list widget: title, "show all", the horizontal issue list, its
 * loading spinner and the empty state.
 */
public final class WidgetBinding implements ViewBinding {
    private final ConstraintLayout rootView;

    public final TextView title;

    public final TextView showAllButton;

    public final RecyclerView issuesList;

    /**
     * TintedProgressBar is the app's own view type, so the view under progress_widgetloading must
     * be one, or the assignment from the lookup fails with ClassCastException.
     */
    public final TintedProgressBar loading;

    public final TextView emptyState;

    private WidgetBinding(ConstraintLayout rootView,
            TextView title,
            TextView showAllButton,
            RecyclerView issuesList,
            TintedProgressBar loading,
            TextView emptyState) {
        this.rootView = rootView;
        this.title = title;
        this.showAllButton = showAllButton;
        this.issuesList = issuesList;
        this.loading = loading;
        this.emptyState = emptyState;
    }

    @Override
    public ConstraintLayout getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static WidgetBinding bind(View rootView) {
        int id;
        // Any failed lookup breaks to the shared error path. Reaching the return means all five
        // views exist.
        missingId: {
            id = R.id.widget_latestissues_title;
            TextView title = ViewBindings.findChildViewById(rootView, id);
            if (title == null) {
                break missingId;
            }

            id = R.id.widget_latestissues_showall;
            TextView showAllButton = ViewBindings.findChildViewById(rootView, id);
            if (showAllButton == null) {
                break missingId;
            }

            id = R.id.widget_latestissues_recyclerview;
            RecyclerView issuesList = ViewBindings.findChildViewById(rootView, id);
            if (issuesList == null) {
                break missingId;
            }

            // Unlike the other four ids, this one lacks the widget_latestissues_ prefix.
            id = R.id.progress_widgetloading;
            TintedProgressBar loading = ViewBindings.findChildViewById(rootView, id);
            if (loading == null) {
                break missingId;
            }

            id = R.id.widget_latestissues_empty;
            TextView emptyState = ViewBindings.findChildViewById(rootView, id);
            if (emptyState == null) {
                break missingId;
            }

            // The root cast comes last, so a root that is not a ConstraintLayout fails only after
            // all children were found.
            return new WidgetBinding((ConstraintLayout) rootView, title, showAllButton, issuesList, loading, emptyState);
        }
        // id still holds the lookup that failed, so the message names that view.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
