/*
 * Binds a category carousel row. bind takes an already inflated view whose root is a
 * ConstraintLayout and finds the carousel list, the see-all label, the category label and the
 * divider beneath it, storing them in final fields. The first absent id ends the search with a
 * NullPointerException naming that id. Nothing here inflates the layout, so the caller supplies
 * the view.
 */
package app.ui.binding;

import android.view.View;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.OrientationAwareRecyclerView;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Created only through bind; getRoot returns the same view that was passed to bind.
 */
public final class CategoryCarouselBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final OrientationAwareRecyclerView recyclerviewCarousel;

  @NonNull
  public final TextView seeAll;

  @NonNull
  public final TextView textViewCategory;

  @NonNull
  public final View viewDividerIssue;

  private CategoryCarouselBinding(@NonNull ConstraintLayout rootView,
      @NonNull OrientationAwareRecyclerView recyclerviewCarousel, @NonNull TextView seeAll,
      @NonNull TextView textViewCategory, @NonNull View viewDividerIssue) {
    this.rootView = rootView;
    this.recyclerviewCarousel = recyclerviewCarousel;
    this.seeAll = seeAll;
    this.textViewCategory = textViewCategory;
    this.viewDividerIssue = viewDividerIssue;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CategoryCarouselBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Ids are checked in declaration order, so if both see_all and view_divider_issue are
      // missing, the error names see_all.
      id = R.id.recyclerview_carousel;
      OrientationAwareRecyclerView recyclerviewCarousel = ViewBindings.findChildViewById(rootView, id);
      if (recyclerviewCarousel == null) {
        break missingId;
      }

      id = R.id.see_all;
      TextView seeAll = ViewBindings.findChildViewById(rootView, id);
      if (seeAll == null) {
        break missingId;
      }

      id = R.id.textView_category;
      TextView textViewCategory = ViewBindings.findChildViewById(rootView, id);
      if (textViewCategory == null) {
        break missingId;
      }

      id = R.id.view_divider_issue;
      View viewDividerIssue = ViewBindings.findChildViewById(rootView, id);
      if (viewDividerIssue == null) {
        break missingId;
      }

      // The root cast happens only after all four lookups. A root of the wrong type therefore
      // surfaces as a ClassCastException only when every child was found; otherwise the
      // missing-view error comes first.
      return new CategoryCarouselBinding((ConstraintLayout) rootView, recyclerviewCarousel, seeAll,
          textViewCategory, viewDividerIssue);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
