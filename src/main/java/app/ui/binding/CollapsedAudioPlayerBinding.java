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

/**
 * Typed references for view_baseplayer_collapsed_overlay. rootView and containerLayout are the
 * same FrameLayout.
 */
public final class CollapsedAudioPlayerBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final TextView audioCurrentTitleTextView;

  @NonNull
  public final TextView audioSubTitleTextView;

  @NonNull
  public final FrameLayout containerLayout;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ConstraintLayout collapsedAudioPlayerRoot;

  @NonNull
  public final FragmentContainerView fragmentContainer;

  @NonNull
  public final ImageButton pauseImageButton;

  @NonNull
  public final ImageButton playImageButton;

  @NonNull
  public final Barrier playPauseBarrier;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final AppCompatSeekBar ttsSeekbar;

  private CollapsedAudioPlayerBinding(@NonNull FrameLayout rootView,
      @NonNull TextView audioCurrentTitleTextView, @NonNull TextView audioSubTitleTextView,
      @NonNull FrameLayout containerLayout, @NonNull ImageButton closeButton,
      @NonNull ConstraintLayout collapsedAudioPlayerRoot,
      @NonNull FragmentContainerView fragmentContainer, @NonNull ImageButton pauseImageButton,
      @NonNull ImageButton playImageButton, @NonNull Barrier playPauseBarrier,
      @NonNull PlayerView playerView, @NonNull AppCompatSeekBar ttsSeekbar) {
    this.rootView = rootView;
    this.audioCurrentTitleTextView = audioCurrentTitleTextView;
    this.audioSubTitleTextView = audioSubTitleTextView;
    this.containerLayout = containerLayout;
    this.closeButton = closeButton;
    this.collapsedAudioPlayerRoot = collapsedAudioPlayerRoot;
    this.fragmentContainer = fragmentContainer;
    this.pauseImageButton = pauseImageButton;
    this.playImageButton = playImageButton;
    this.playPauseBarrier = playPauseBarrier;
    this.playerView = playerView;
    this.ttsSeekbar = ttsSeekbar;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static CollapsedAudioPlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // With attachToRoot false, parent only supplies layout params. Attaching is done below, so
    // bind gets the inflated root.
    View root = inflater.inflate(R.layout.view_baseplayer_collapsed_overlay, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static CollapsedAudioPlayerBinding bind(@NonNull View rootView) {
    // On a failed lookup, id holds the view that is missing.
    int id;
    // The lookup order decides which id a failure reports. For example, if closeButton and
    // playerView are both absent, closeButton is named.
    missingId: {
      id = R.id.audioCurrentTitleTextView;
      TextView audioCurrentTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioCurrentTitleTextView == null) {
        break missingId;
      }

      id = R.id.audioSubTitleTextView;
      TextView audioSubTitleTextView = ViewBindings.findChildViewById(rootView, id);
      if (audioSubTitleTextView == null) {
        break missingId;
      }

      // containerLayout is rootView itself, not a child. A root that is not a FrameLayout throws
      // ClassCastException here, after both title lookups have passed.
      FrameLayout containerLayout = (FrameLayout) rootView;

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      // This inner ConstraintLayout is a descendant, not the root. getRoot returns the outer
      // FrameLayout.
      id = R.id.collapsedAudioPlayerRoot;
      ConstraintLayout collapsedAudioPlayerRoot = ViewBindings.findChildViewById(rootView, id);
      if (collapsedAudioPlayerRoot == null) {
        break missingId;
      }

      id = R.id.fragmentContainer;
      FragmentContainerView fragmentContainer = ViewBindings.findChildViewById(rootView, id);
      if (fragmentContainer == null) {
        break missingId;
      }

      id = R.id.pauseImageButton;
      ImageButton pauseImageButton = ViewBindings.findChildViewById(rootView, id);
      if (pauseImageButton == null) {
        break missingId;
      }

      id = R.id.playImageButton;
      ImageButton playImageButton = ViewBindings.findChildViewById(rootView, id);
      if (playImageButton == null) {
        break missingId;
      }

      // A Barrier is a View, so it must exist in the hierarchy like the buttons it lines up with.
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

      // The last lookup; reaching the return means all ten children were found.
      id = R.id.tts_seekbar;
      AppCompatSeekBar ttsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (ttsSeekbar == null) {
        break missingId;
      }

      return new CollapsedAudioPlayerBinding((FrameLayout) rootView, audioCurrentTitleTextView,
          audioSubTitleTextView, containerLayout, closeButton, collapsedAudioPlayerRoot,
          fragmentContainer, pauseImageButton, playImageButton, playPauseBarrier, playerView,
          ttsSeekbar);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
