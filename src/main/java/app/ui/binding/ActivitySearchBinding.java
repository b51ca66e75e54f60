/*
 * Wraps the twelve required views of the activity_search layout: the toolbar and search field, a
 * header, a chip group, the results container and list, and two fallback panels, each with two
 * text paragraphs. inflate creates the tree and delegates to bind. bind resolves the views in a
 * fixed order and stops at the first id that is absent, throwing a NullPointerException that names
 * it. Only a complete set of views reaches the private constructor, so callers can use every field
 * without null checks. The view references are final and live as long as the binding.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

import com.google.android.material.chip.ChipGroup;

/**
 * Typed references to the views of the search screen.
 */
public final class ActivitySearchBinding implements ViewBinding {
    /**
     * Root of the layout. bind casts it to LinearLayout as its last step, so a different root type
     * fails with a ClassCastException even when every child is present.
     */
    private final LinearLayout rootView;

    public final Toolbar toolbar;

    public final SearchView searchView;

    public final TextView headerText;

    public final ChipGroup regionChipGroup;

    public final FrameLayout resultsContainer;

    public final RecyclerView resultsList;

    /**
     * Both the no-content panel and the no-results panel are required, so the layout must contain
     * both, along with their paragraph texts, even when the screen shows neither.
     */
    public final LinearLayout noContentLayout;

    public final TextView noContentFirstParagraph;

    public final TextView noContentSecondParagraph;

    public final LinearLayout noResultsLayout;

    public final TextView noResultsFirstParagraph;

    public final TextView noResultsSecondParagraph;

    /**
     * Takes all twelve children positionally; several share a type (five TextViews, two
     * LinearLayouts), so the argument order in bind is the only thing that keeps each view in its
     * matching field.
     */
    private ActivitySearchBinding(LinearLayout rootView,
            Toolbar toolbar,
            SearchView searchView,
            TextView headerText,
            ChipGroup regionChipGroup,
            FrameLayout resultsContainer,
            RecyclerView resultsList,
            LinearLayout noContentLayout,
            TextView noContentFirstParagraph,
            TextView noContentSecondParagraph,
            LinearLayout noResultsLayout,
            TextView noResultsFirstParagraph,
            TextView noResultsSecondParagraph) {
        this.rootView = rootView;
        this.toolbar = toolbar;
        this.searchView = searchView;
        this.headerText = headerText;
        this.regionChipGroup = regionChipGroup;
        this.resultsContainer = resultsContainer;
        this.resultsList = resultsList;
        this.noContentLayout = noContentLayout;
        this.noContentFirstParagraph = noContentFirstParagraph;
        this.noContentSecondParagraph = noContentSecondParagraph;
        this.noResultsLayout = noResultsLayout;
        this.noResultsFirstParagraph = noResultsFirstParagraph;
        this.noResultsSecondParagraph = noResultsSecondParagraph;
    }

    @Override
    public LinearLayout getRoot() {
        return rootView;
    }

    /**
     * Delegates with a null parent and no attach, so the root has no layout params from a parent.
     */
    public static ActivitySearchBinding inflate(LayoutInflater inflater) {
        return inflate(inflater, null, false);
    }

    /**
     * Inflates detached and adds the view afterwards, so the parent still supplies layout params.
     * With attachToParent true, parent must not be null.
     */
    public static ActivitySearchBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // The parent is only used to derive layout params; the view is added to it on the next
        // lines, and only when attachToParent is true.
        View root = inflater.inflate(R.layout.activity_search, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static ActivitySearchBinding bind(View rootView) {
        int id;
        missingId: {
            // Lookups run in field order. If both the toolbar and the search view were missing,
            // only the toolbar's id would appear in the exception, because the first break ends
            // the block.
            id = R.id.toolbar;
            Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
            if (toolbar == null) {
                break missingId;
            }

            id = R.id.search_view;
            SearchView searchView = ViewBindings.findChildViewById(rootView, id);
            if (searchView == null) {
                break missingId;
            }

            id = R.id.search_header;
            TextView headerText = ViewBindings.findChildViewById(rootView, id);
            if (headerText == null) {
                break missingId;
            }

            id = R.id.search_region_chipgroup;
            ChipGroup regionChipGroup = ViewBindings.findChildViewById(rootView, id);
            if (regionChipGroup == null) {
                break missingId;
            }

            id = R.id.search_results_container;
            FrameLayout resultsContainer = ViewBindings.findChildViewById(rootView, id);
            if (resultsContainer == null) {
                break missingId;
            }

            // Looked up from rootView rather than from resultsContainer, so the search covers the
            // whole tree and still succeeds whichever view the list is nested in.
            id = R.id.search_results;
            RecyclerView resultsList = ViewBindings.findChildViewById(rootView, id);
            if (resultsList == null) {
                break missingId;
            }

            id = R.id.search_nocontent;
            LinearLayout noContentLayout = ViewBindings.findChildViewById(rootView, id);
            if (noContentLayout == null) {
                break missingId;
            }

            id = R.id.search_nocontent_first;
            TextView noContentFirstParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noContentFirstParagraph == null) {
                break missingId;
            }

            id = R.id.search_nocontent_second;
            TextView noContentSecondParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noContentSecondParagraph == null) {
                break missingId;
            }

            id = R.id.search_noresults;
            LinearLayout noResultsLayout = ViewBindings.findChildViewById(rootView, id);
            if (noResultsLayout == null) {
                break missingId;
            }

            id = R.id.search_noresults_first;
            // The assignment casts the generic lookup result; a view with this id that is not a
            // TextView raises a ClassCastException rather than the missing-view exception.
            TextView noResultsFirstParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noResultsFirstParagraph == null) {
                break missingId;
            }

            id = R.id.search_noresults_second;
            TextView noResultsSecondParagraph = ViewBindings.findChildViewById(rootView, id);
            if (noResultsSecondParagraph == null) {
                break missingId;
            }

            // Reached only after all twelve null checks; the positional arguments follow the
            // constructor's parameter order.
            return new ActivitySearchBinding((LinearLayout) rootView, toolbar, searchView, headerText, regionChipGroup, resultsContainer, resultsList, noContentLayout, noContentFirstParagraph, noContentSecondParagraph, noResultsLayout, noResultsFirstParagraph, noResultsSecondParagraph);
        }
        // id still holds the value set just before the failed lookup, and getResourceName turns
        // that int into the full resource name shown in the message.
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
