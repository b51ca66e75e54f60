/*
 * Wraps an already inflated issue bottom sheet, rooted in a ConstraintLayout, into final fields
 * for a close button, title and body text, a positive button, a RecyclerView and a barrier. Only
 * bind is offered, so the caller inflates the layout elsewhere and passes in its root. bind looks
 * up the six ids in order and throws for the first one that is absent.
 */
package app.ui.binding;

import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class IssueBottomSheetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton closeButton;

  /**
   * Looked up by id issue_bottomsheet_text.
   */
  @NonNull
  public final TextView bodyText;

  /**
   * Looked up by id issue_bottomsheet_title.
   */
  @NonNull
  public final TextView titleText;

  @NonNull
  public final Button positiveButton;

  @NonNull
  public final RecyclerView recyclerView;

  @NonNull
  public final Barrier topBarrier;

  private IssueBottomSheetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton closeButton, @NonNull TextView bodyText,
      @NonNull TextView titleText, @NonNull Button positiveButton,
      @NonNull RecyclerView recyclerView, @NonNull Barrier topBarrier) {
    this.rootView = rootView;
    this.closeButton = closeButton;
    this.bodyText = bodyText;
    this.titleText = titleText;
    this.positiveButton = positiveButton;
    this.recyclerView = recyclerView;
    this.topBarrier = topBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * rootView must be a ConstraintLayout, but the cast happens only at the return, after all
   * lookups. A missing child is therefore reported before a wrong root type.
   */
  @NonNull
  public static IssueBottomSheetBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.issue_bottomsheet_text;
      TextView bodyText = ViewBindings.findChildViewById(rootView, id);
      if (bodyText == null) {
        break missingId;
      }

      id = R.id.issue_bottomsheet_title;
      TextView titleText = ViewBindings.findChildViewById(rootView, id);
      if (titleText == null) {
        break missingId;
      }

      id = R.id.positive_button;
      Button positiveButton = ViewBindings.findChildViewById(rootView, id);
      if (positiveButton == null) {
        break missingId;
      }

      // The ids recyclerview and positive_button also appear in other bindings here. Each lookup
      // searches only beneath this rootView, so each binding finds the views in its own layout.
      id = R.id.recyclerview;
      RecyclerView recyclerView = ViewBindings.findChildViewById(rootView, id);
      if (recyclerView == null) {
        break missingId;
      }

      id = R.id.top_barrier;
      Barrier topBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topBarrier == null) {
        break missingId;
      }

      return new IssueBottomSheetBinding((ConstraintLayout) rootView, closeButton,
          bodyText, titleText, positiveButton, recyclerView, topBarrier);
    }
    // Example: if the layout lacks only top_barrier, every earlier lookup passes, id ends as
    // top_barrier, and the message names it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
