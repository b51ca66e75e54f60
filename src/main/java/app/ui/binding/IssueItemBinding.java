/*
 * Binds one issue tile. bind receives an inflated item view whose root must be a ConstraintLayout,
 * and it resolves the cover card, cover and status images, selection overlay, download-progress
 * widgets, debug panel and text labels beneath it. Lookups run in a fixed order, and the first
 * missing id aborts with a NullPointerException naming it. Only when all are present does the
 * private constructor store them in final fields. Several fields are named for their role rather
 * than their id, so the id to search for in the layout often differs from the field name.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.views.CircularProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Holds the root twice: rootView backs getRoot, and itemRoot is a public field referring to the
 * same ConstraintLayout object.
 */
public final class IssueItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final CardView cardView;

  @NonNull
  public final LinearLayout debugInfo;

  /**
   * Bound from the downloadprogress_iconlayout id.
   */
  @NonNull
  public final FrameLayout playPauseButton;

  /**
   * Bound from the downloadprogress_mainlayout id.
   */
  @NonNull
  public final FrameLayout progressContainer;

  /**
   * A ConstraintLayout Barrier only positions other views and draws nothing, yet it is still
   * required here, and its absence fails bind.
   */
  @NonNull
  public final Barrier iconBarrier;

  /**
   * Bound from imageView_playpause, whose id mixes letter case unlike the other image ids.
   */
  @NonNull
  public final ImageView playPauseIcon;

  @NonNull
  public final ImageView imageviewActive;

  @NonNull
  public final ImageView imageviewBanderole;

  @NonNull
  public final ImageView imageviewBundle;

  /**
   * Bound from the imageview_cover id.
   */
  @NonNull
  public final ImageView thumbnailImage;

  @NonNull
  public final ImageView imageviewStatus;

  @NonNull
  public final TextView issueId;

  @NonNull
  public final ConstraintLayout itemRoot;

  @NonNull
  public final ImageView ivIssueSelection;

  @NonNull
  public final FrameLayout ivIssueSelectionOverlay;

  @NonNull
  public final ProgressBar progressbarCenter;

  /**
   * Bound from progressbar_issue. It is separate from progressbarCenter, which is a plain
   * ProgressBar.
   */
  @NonNull
  public final CircularProgressBar downloadProgress;

  @NonNull
  public final TextView textviewDate;

  @NonNull
  public final TextView textviewIssuename;

  private IssueItemBinding(@NonNull ConstraintLayout rootView, @NonNull CardView cardView,
      @NonNull LinearLayout debugInfo, @NonNull FrameLayout playPauseButton,
      @NonNull FrameLayout progressContainer, @NonNull Barrier iconBarrier,
      @NonNull ImageView playPauseIcon, @NonNull ImageView imageviewActive,
      @NonNull ImageView imageviewBanderole, @NonNull ImageView imageviewBundle,
      @NonNull ImageView thumbnailImage, @NonNull ImageView imageviewStatus,
      @NonNull TextView issueId, @NonNull ConstraintLayout itemRoot,
      @NonNull ImageView ivIssueSelection, @NonNull FrameLayout ivIssueSelectionOverlay,
      @NonNull ProgressBar progressbarCenter, @NonNull CircularProgressBar downloadProgress,
      @NonNull TextView textviewDate, @NonNull TextView textviewIssuename) {
    this.rootView = rootView;
    this.cardView = cardView;
    this.debugInfo = debugInfo;
    this.playPauseButton = playPauseButton;
    this.progressContainer = progressContainer;
    this.iconBarrier = iconBarrier;
    this.playPauseIcon = playPauseIcon;
    this.imageviewActive = imageviewActive;
    this.imageviewBanderole = imageviewBanderole;
    this.imageviewBundle = imageviewBundle;
    this.thumbnailImage = thumbnailImage;
    this.imageviewStatus = imageviewStatus;
    this.issueId = issueId;
    this.itemRoot = itemRoot;
    this.ivIssueSelection = ivIssueSelection;
    this.ivIssueSelectionOverlay = ivIssueSelectionOverlay;
    this.progressbarCenter = progressbarCenter;
    this.downloadProgress = downloadProgress;
    this.textviewDate = textviewDate;
    this.textviewIssuename = textviewIssuename;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * The ConstraintLayout requirement on rootView is checked by the cast at the itemRoot step,
   * after twelve lookups. A wrong root whose children are all present therefore throws a
   * ClassCastException there, while an earlier missing child still yields the NullPointerException
   * first.
   */
  @NonNull
  public static IssueItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      id = R.id.cardView;
      CardView cardView = ViewBindings.findChildViewById(rootView, id);
      if (cardView == null) {
        break missingId;
      }

      id = R.id.debug_info;
      LinearLayout debugInfo = ViewBindings.findChildViewById(rootView, id);
      if (debugInfo == null) {
        break missingId;
      }

      id = R.id.downloadprogress_iconlayout;
      FrameLayout playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.downloadprogress_mainlayout;
      FrameLayout progressContainer = ViewBindings.findChildViewById(rootView, id);
      if (progressContainer == null) {
        break missingId;
      }

      id = R.id.icon_barrier;
      Barrier iconBarrier = ViewBindings.findChildViewById(rootView, id);
      if (iconBarrier == null) {
        break missingId;
      }

      id = R.id.imageView_playpause;
      ImageView playPauseIcon = ViewBindings.findChildViewById(rootView, id);
      if (playPauseIcon == null) {
        break missingId;
      }

      id = R.id.imageview_active;
      ImageView imageviewActive = ViewBindings.findChildViewById(rootView, id);
      if (imageviewActive == null) {
        break missingId;
      }

      id = R.id.imageview_banderole;
      ImageView imageviewBanderole = ViewBindings.findChildViewById(rootView, id);
      if (imageviewBanderole == null) {
        break missingId;
      }

      id = R.id.imageview_bundle;
      ImageView imageviewBundle = ViewBindings.findChildViewById(rootView, id);
      if (imageviewBundle == null) {
        break missingId;
      }

      id = R.id.imageview_cover;
      ImageView thumbnailImage = ViewBindings.findChildViewById(rootView, id);
      if (thumbnailImage == null) {
        break missingId;
      }

      id = R.id.imageview_status;
      ImageView imageviewStatus = ViewBindings.findChildViewById(rootView, id);
      if (imageviewStatus == null) {
        break missingId;
      }

      id = R.id.issueId;
      TextView issueId = ViewBindings.findChildViewById(rootView, id);
      if (issueId == null) {
        break missingId;
      }

      // id is not reassigned for this step, so the root can never appear in a missing-view
      // message; a root of another class throws a ClassCastException here instead.
      ConstraintLayout itemRoot = (ConstraintLayout) rootView;

      id = R.id.iv_issue_selection;
      ImageView ivIssueSelection = ViewBindings.findChildViewById(rootView, id);
      if (ivIssueSelection == null) {
        break missingId;
      }

      id = R.id.iv_issue_selection_overlay;
      FrameLayout ivIssueSelectionOverlay = ViewBindings.findChildViewById(rootView, id);
      if (ivIssueSelectionOverlay == null) {
        break missingId;
      }

      id = R.id.progressbar_center;
      ProgressBar progressbarCenter = ViewBindings.findChildViewById(rootView, id);
      if (progressbarCenter == null) {
        break missingId;
      }

      id = R.id.progressbar_issue;
      CircularProgressBar downloadProgress = ViewBindings.findChildViewById(rootView, id);
      if (downloadProgress == null) {
        break missingId;
      }

      id = R.id.textview_date;
      TextView textviewDate = ViewBindings.findChildViewById(rootView, id);
      if (textviewDate == null) {
        break missingId;
      }

      id = R.id.textview_issuename;
      TextView textviewIssuename = ViewBindings.findChildViewById(rootView, id);
      if (textviewIssuename == null) {
        break missingId;
      }

      // itemRoot and the first argument are the same object, so getRoot() == itemRoot holds for
      // every binding.
      return new IssueItemBinding((ConstraintLayout) rootView, cardView, debugInfo,
          playPauseButton, progressContainer, iconBarrier, playPauseIcon,
          imageviewActive, imageviewBanderole, imageviewBundle, thumbnailImage, imageviewStatus,
          issueId, itemRoot, ivIssueSelection, ivIssueSelectionOverlay, progressbarCenter,
          downloadProgress, textviewDate, textviewIssuename);
    }
    // id holds the last id assigned before the break. For example, when the iv_issue_selection
    // lookup fails, its name is reported even though itemRoot was handled just before it.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
