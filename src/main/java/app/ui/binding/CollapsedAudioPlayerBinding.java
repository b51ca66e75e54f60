/*
 * Collects the views of a collapsed player overlay, rooted in a FrameLayout, into final fields.
 * These are title and subtitle text, close, play and pause buttons, a constraint barrier, a media3
 * PlayerView, a seek bar and a fragment container. inflate builds the
 * view_baseplayer_collapsed_overlay layout and passes its root to bind. bind checks ten child ids
 * in a fixed order and throws for the first one it cannot find, so a layout that drops or renames
 * any of them fails at bind time rather than when a field is first used. The root is reachable
 * both through getRoot and as containerLayout.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.fragment.app.FragmentContainerView;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class CollapsedAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView currentTitleText;

  @NonNull
  public final TextView subTitleText;

  /**
   * Same object as rootView; bind fills it by casting the root, not by an id lookup.
   */
  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final ImageButton closeButton;

  /**
   * The ConstraintLayout with id collapsedAudioPlayerRoot, which is a descendant of the root and
   * not the root itself.
   */
  @NonNull
  public final ConstraintLayout collapsedRoot;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  /**
   * A Barrier is itself a view in the constraint layout, so it is looked up and held just like the
   * buttons.
   */
  @NonNull
  public final Barrier playPauseBarrier;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatSeekBar seekBar;

  private CollapsedAudioPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView currentTitleText, @NonNull TextView subTitleText,
      @NonNull FrameLayout containerLayout, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout collapsedRoot,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageButton pauseButton,
      @NonNull ImageButton playButton, @NonNull Barrier playPauseBarrier,
      @NonNull PlayerView playerView, @NonNull AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.currentTitleText = currentTitleText;
    this.subTitleText = subTitleText;
    this.containerLayout = containerLayout;
    this.closeButton = closeButton;
    this.collapsedRoot = collapsedRoot;
    this.fragmentContainer = fragmentContainer;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.playPauseBarrier = playPauseBarrier;
    this.playerView = playerView;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  /**
   * Callers pass parent and attachToParent explicitly; passing true with a null parent makes
   * addView throw NullPointerException.
   */
  @NonNull
  public static CollapsedAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, the returned view is the layout's own root, which bind then casts
    // to FrameLayout.
    View root = inflater.inflate(R.layout.view_baseplayer_collapsed_overlay, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsedAudioPlayerBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    missingId: {
      id = R.id.audioCurrentTitleTextView;
      TextView currentTitleText = ViewBindings.findChildViewById(rootView, id);
      if (currentTitleText == null) {
        break missingId;
      }

      id = R.id.audioSubTitleTextView;
      TextView subTitleText = ViewBindings.findChildViewById(rootView, id);
      if (subTitleText == null) {
        break missingId;
      }

      // Taken from the root without a lookup. id is not reassigned here, so this step does not
      // change which id a later failure reports.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapsedAudioPlayerRoot;
      ConstraintLayout collapsedRoot = ViewBindings.findChildViewById(rootView, id);
      if (collapsedRoot == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.pauseImageButton;
      ImageButton pauseButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseButton == null) {
        break missingId;
      }

      id = R.id.playImageButton;
      ImageButton playButton = ViewBindings.findChildViewById(rootView, id);
      if (playButton == null) {
        break missingId;
      }

      id = R.id.playPauseBarrier;
      Barrier playPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (playPauseBarrier == null) {
        break missingId;
      }

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      // The seek bar's id is tts_seekbar, which differs from its field name seekBar.
      id = R.id.tts_seekbar;
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      return new CollapsedAudioPlayerBinding((FrameLayout) rootView, currentTitleText,
          subTitleText, containerLayout, closeButton, collapsedRoot,
          fragmentContainer, pauseButton, playButton, playPauseBarrier, playerView,
          seekBar);
    }
    // getResourceName turns the numeric id into its full name; when only the barrier is absent,
    // for example, the name ends in id/playPauseBarrier. The exception type is
    // NullPointerException even though nothing was dereferenced.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
