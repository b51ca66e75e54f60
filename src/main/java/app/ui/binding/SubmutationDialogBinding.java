/*
 * Gives typed access to the submutation dialog: a close ImageButton, an inner content
 * ConstraintLayout, a plain View, a download Button, a RecyclerView and a title TextView. inflate
 * builds dialog_submutation, adds it to the parent only when asked, and passes the root to bind.
 * bind looks up each child by id, throws a NullPointerException naming the first missing id, and
 * otherwise returns a binding whose rootView and rootLayout are both the root.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class SubmutationDialogBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ImageButton closeButton;

  /**
   * A ConstraintLayout nested below the root, separate from rootLayout.
   */
  @NonNull
  public final ConstraintLayout submutationsDialogcontent;

  /**
   * Typed only as View, so callers get just View methods on it without a cast.
   */
  @NonNull
  public final View submutationsDismissableview;

  /**
   * submutationsDownloadall and submutationsRecyclerview are read from submutations_downloadall
   * and submutations_recyclerview; closeButton is read from close_button.
   */
  @NonNull
  public final Button submutationsDownloadall;

  @NonNull
  public final RecyclerView submutationsRecyclerview;

  @NonNull
  public final TextView submutationsTitle;

  private SubmutationDialogBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout submutationsDialogcontent, @NonNull View submutationsDismissableview,
      @NonNull Button submutationsDownloadall, @NonNull RecyclerView submutationsRecyclerview,
      @NonNull TextView submutationsTitle) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.closeButton = closeButton;
    this.submutationsDialogcontent = submutationsDialogcontent;
    this.submutationsDismissableview = submutationsDismissableview;
    this.submutationsDownloadall = submutationsDownloadall;
    this.submutationsRecyclerview = submutationsRecyclerview;
    this.submutationsTitle = submutationsTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SubmutationDialogBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and then adds the view only on request. Passing attachToParent true with
    // a null parent fails at addView.
    View root = inflater.inflate(R.layout.dialog_submutation, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SubmutationDialogBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id currently searched for, and any null breaks out with it. The
    // constructor is reached only when all six children were found.
    missingId: {
      id = R.id.close_button;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.submutations_dialogcontent;
      ConstraintLayout submutationsDialogcontent = ViewBindings.findChildViewById(rootView, id);
      if (submutationsDialogcontent == null) {
        break missingId;
      }

      id = R.id.submutations_dismissableview;
      View submutationsDismissableview = ViewBindings.findChildViewById(rootView, id);
      if (submutationsDismissableview == null) {
        break missingId;
      }

      id = R.id.submutations_downloadall;
      Button submutationsDownloadall = ViewBindings.findChildViewById(rootView, id);
      if (submutationsDownloadall == null) {
        break missingId;
      }

      id = R.id.submutations_recyclerview;
      RecyclerView submutationsRecyclerview = ViewBindings.findChildViewById(rootView, id);
      if (submutationsRecyclerview == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. Because this cast runs
      // after five lookups, a missing close_button is reported before a wrong root type would be.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.submutations_title;
      TextView submutationsTitle = ViewBindings.findChildViewById(rootView, id);
      if (submutationsTitle == null) {
        break missingId;
      }

      // The root is cast again for rootView, so rootView and rootLayout are the same object.
      return new SubmutationDialogBinding((ConstraintLayout) rootView, rootLayout, closeButton,
          submutationsDialogcontent, submutationsDismissableview, submutationsDownloadall,
          submutationsRecyclerview, submutationsTitle);
    }
    // Reached only through a break. For example, if submutations_title alone is absent, the first
    // five checks pass and the message names submutations_title.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
