/*
 * Binds the item_toparticle layout: three texts for issue info, rank and title under a
 * ConstraintLayout root. inflate creates the layout and hands its root to bind. bind finds each
 * text by id in that order and throws naming the first one that is missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class TopArticleItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final TextView issueInfo;

  /**
   * bind only finds this view. No text is set on it here.
   */
  @NonNull
  public final TextView rank;

  @NonNull
  public final TextView title;

  private TopArticleItemBinding(@NonNull ConstraintLayout rootView, @NonNull TextView issueInfo,
      @NonNull TextView rank, @NonNull TextView title) {
    this.rootView = rootView;
    this.issueInfo = issueInfo;
    this.rank = rank;
    this.title = title;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static TopArticleItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only lends layout parameters during inflation. Attaching happens through addView when
    // attachToParent is true, and that needs a non-null parent.
    View root = inflater.inflate(R.layout.item_toparticle, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static TopArticleItemBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      // The order matters for the message: if toparticle_rank and toparticle_title are both
      // absent, the exception names toparticle_rank.
      id = R.id.toparticle_issue_info;
      TextView issueInfo = ViewBindings.findChildViewById(rootView, id);
      if (issueInfo == null) {
        break missingId;
      }

      id = R.id.toparticle_rank;
      TextView rank = ViewBindings.findChildViewById(rootView, id);
      if (rank == null) {
        break missingId;
      }

      id = R.id.toparticle_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      // The root is cast only after all three texts are found. A root that is not a
      // ConstraintLayout then throws ClassCastException instead of the missing-view exception.
      return new TopArticleItemBinding((ConstraintLayout) rootView, issueInfo, rank, title);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
