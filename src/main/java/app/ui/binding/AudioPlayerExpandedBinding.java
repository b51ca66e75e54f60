package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatSeekBar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.media3.ui.PlayerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binding for fragment_audioplayer_expanded_player. All 18 view fields are required; one missing
 * id makes bind throw instead of returning.
 */
public final class AudioPlayerExpandedBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton audioBtnForward;

  /**
   * Typed as ImageView, so the view behind audio_btn_pause may be any ImageView subclass. The same
   * holds for audioBtnPlay.
   */
  @NonNull
  public final ImageView audioBtnPause;

  @NonNull
  public final ImageView audioBtnPlay;

  @NonNull
  public final ImageButton audioBtnRewind;

  @NonNull
  public final ImageButton audioBtnSkipNext;

  @NonNull
  public final ImageButton audioBtnSkipPrevious;

  @NonNull
  public final LinearLayout audioPlayerControlsContainer;

  @NonNull
  public final TextView audioPlayerCurrentTitle;

  @NonNull
  public final TextView audioPlayerSubTitle;

  @NonNull
  public final LinearLayout audioPlayerTitleContainer;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton collapseImageView;

  @NonNull
  public final ImageView coverImageView;

  /**
   * Not a child view. bind sets this to the root itself, so it is the same object that getRoot
   * returns.
   */
  @NonNull
  public final ConstraintLayout playerContainer;

  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageButton playlistButton;

  @NonNull
  public final ImageButton settingsButton;

  @NonNull
  public final AppCompatSeekBar ttsSeekbar;

  private AudioPlayerExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton audioBtnForward, @NonNull ImageView audioBtnPause,
      @NonNull ImageView audioBtnPlay, @NonNull ImageButton audioBtnRewind,
      @NonNull ImageButton audioBtnSkipNext, @NonNull ImageButton audioBtnSkipPrevious,
      @NonNull LinearLayout audioPlayerControlsContainer,
      @NonNull TextView audioPlayerCurrentTitle, @NonNull TextView audioPlayerSubTitle,
      @NonNull LinearLayout audioPlayerTitleContainer, @NonNull ImageButton closeButton,
      @NonNull ImageButton collapseImageView, @NonNull ImageView coverImageView,
      @NonNull ConstraintLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull ImageButton playlistButton, @NonNull ImageButton settingsButton,
      @NonNull AppCompatSeekBar ttsSeekbar) {
    this.rootView = rootView;
    this.audioBtnForward = audioBtnForward;
    this.audioBtnPause = audioBtnPause;
    this.audioBtnPlay = audioBtnPlay;
    this.audioBtnRewind = audioBtnRewind;
    this.audioBtnSkipNext = audioBtnSkipNext;
    this.audioBtnSkipPrevious = audioBtnSkipPrevious;
    this.audioPlayerControlsContainer = audioPlayerControlsContainer;
    this.audioPlayerCurrentTitle = audioPlayerCurrentTitle;
    this.audioPlayerSubTitle = audioPlayerSubTitle;
    this.audioPlayerTitleContainer = audioPlayerTitleContainer;
    this.closeButton = closeButton;
    this.collapseImageView = collapseImageView;
    this.coverImageView = coverImageView;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.playlistButton = playlistButton;
    this.settingsButton = settingsButton;
    this.ttsSeekbar = ttsSeekbar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent still lets the root's layout attributes be resolved against it, while
    // attachment is left to the addView call below.
    View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerExpandedBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    // Lookups run in the order below, and the first missing id ends the block. Reordering them
    // changes which id is reported when several are absent.
    missingId: {
      id = R.id.audio_btn_forward;
      ImageButton audioBtnForward = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnForward == null) {
        break missingId;
      }

      id = R.id.audio_btn_pause;
      ImageView audioBtnPause = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnPause == null) {
        break missingId;
      }

      id = R.id.audio_btn_play;
      ImageView audioBtnPlay = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnPlay == null) {
        break missingId;
      }

      id = R.id.audio_btn_rewind;
      ImageButton audioBtnRewind = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnRewind == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_next;
      ImageButton audioBtnSkipNext = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnSkipNext == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_previous;
      ImageButton audioBtnSkipPrevious = ViewBindings.findChildViewById(rootView, id);
      if (audioBtnSkipPrevious == null) {
        break missingId;
      }

      id = R.id.audioPlayerControlsContainer;
      LinearLayout audioPlayerControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerControlsContainer == null) {
        break missingId;
      }

      id = R.id.audioPlayerCurrentTitle;
      TextView audioPlayerCurrentTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerCurrentTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerSubTitle;
      TextView audioPlayerSubTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerSubTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerTitleContainer;
      LinearLayout audioPlayerTitleContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerTitleContainer == null) {
        break missingId;
      }

      id = R.id.closeButton;
      ImageButton closeButton = ViewBindings.findChildViewById(rootView, id);
      if (closeButton == null) {
        break missingId;
      }

      id = R.id.collapseImageView;
      ImageButton collapseImageView = ViewBindings.findChildViewById(rootView, id);
      if (collapseImageView == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImageView = ViewBindings.findChildViewById(rootView, id);
      if (coverImageView == null) {
        break missingId;
      }

      // No lookup happens here, so this step cannot fail on a missing id and id is not reassigned.
      // A cast failure here raises a ClassCastException rather than the missing-view error.
      ConstraintLayout playerContainer = (ConstraintLayout) rootView;

      id = R.id.playerView;
      PlayerView playerView = ViewBindings.findChildViewById(rootView, id);
      if (playerView == null) {
        break missingId;
      }

      id = R.id.playlistButton;
      ImageButton playlistButton = ViewBindings.findChildViewById(rootView, id);
      if (playlistButton == null) {
        break missingId;
      }

      id = R.id.settingsButton;
      ImageButton settingsButton = ViewBindings.findChildViewById(rootView, id);
      if (settingsButton == null) {
        break missingId;
      }

      id = R.id.tts_seekbar;
      AppCompatSeekBar ttsSeekbar = ViewBindings.findChildViewById(rootView, id);
      if (ttsSeekbar == null) {
        break missingId;
      }

      // The arguments must follow the constructor's parameter order. Many neighbouring parameters
      // share a type, such as the ImageButtons and the two TextViews, so a swap would still
      // compile and would silently bind the wrong views.
      return new AudioPlayerExpandedBinding((ConstraintLayout) rootView, audioBtnForward,
          audioBtnPause, audioBtnPlay, audioBtnRewind, audioBtnSkipNext, audioBtnSkipPrevious,
          audioPlayerControlsContainer, audioPlayerCurrentTitle, audioPlayerSubTitle,
          audioPlayerTitleContainer, closeButton, collapseImageView, coverImageView, playerContainer,
          playerView, playlistButton, settingsButton, ttsSeekbar);
    }
    // Resource names have the form package:type/entry, so the message shows the full id, e.g.
    // ending in id/audio_btn_forward.
    String missingId = rootView.getResources().getResourceName(id);
    // A missing view is reported by throwing, never by returning null.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
