/*
 * Holds typed references to the views of the fragment_audioplayer_expanded_player layout, from the
 * transport buttons and title texts to a media3 PlayerView and a seek bar, all under a
 * ConstraintLayout root. inflate creates the layout from a LayoutInflater and hands the new root
 * to bind. bind can also be called on a view that was inflated some other way. It looks up each
 * child by id in a fixed order and builds the instance only when every lookup succeeds. Otherwise
 * it throws an exception naming the first id it did not find. Every field is final and is set once
 * in the private constructor, which only bind calls.
 */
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

public final class AudioPlayerExpandedBinding implements ViewBinding {
  /**
   * The root that bind received, reached through getRoot(). It is the same object as
   * playerContainer, because bind assigns both from the one cast of rootView.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageButton forwardButton;

  /**
   * Typed as ImageView, so the view behind audio_btn_pause may be any ImageView subclass. The same
   * holds for playImage.
   */
  @NonNull
  public final ImageView pauseImage;

  @NonNull
  public final ImageView playImage;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final ImageButton skipNextButton;

  @NonNull
  public final ImageButton skipPreviousButton;

  @NonNull
  public final LinearLayout audioPlayerControlsContainer;

  @NonNull
  public final TextView currentTitle;

  @NonNull
  public final TextView subTitle;

  @NonNull
  public final LinearLayout audioPlayerTitleContainer;

  @NonNull
  public final ImageButton closeButton;

  @NonNull
  public final ImageButton collapseButton;

  @NonNull
  public final ImageView coverImage;

  @NonNull
  public final ConstraintLayout playerContainer;

  /**
   * bind only finds this view by id playerView. No player is attached to it here.
   */
  @NonNull
  public final PlayerView playerView;

  @NonNull
  public final ImageButton playlistButton;

  @NonNull
  public final ImageButton settingsButton;

  /**
   * Typed as AppCompatSeekBar, so the view with id tts_seekbar must be that class or a subclass.
   * If it is not, assigning the result of findChildViewById throws ClassCastException.
   */
  @NonNull
  public final AppCompatSeekBar seekBar;

  private AudioPlayerExpandedBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageButton forwardButton, @NonNull ImageView pauseImage,
      @NonNull ImageView playImage, @NonNull ImageButton rewindButton,
      @NonNull ImageButton skipNextButton, @NonNull ImageButton skipPreviousButton,
      @NonNull LinearLayout audioPlayerControlsContainer,
      @NonNull TextView currentTitle, @NonNull TextView subTitle,
      @NonNull LinearLayout audioPlayerTitleContainer, @NonNull ImageButton closeButton,
      @NonNull ImageButton collapseButton, @NonNull ImageView coverImage,
      @NonNull ConstraintLayout playerContainer, @NonNull PlayerView playerView,
      @NonNull ImageButton playlistButton, @NonNull ImageButton settingsButton,
      @NonNull AppCompatSeekBar seekBar) {
    this.rootView = rootView;
    this.forwardButton = forwardButton;
    this.pauseImage = pauseImage;
    this.playImage = playImage;
    this.rewindButton = rewindButton;
    this.skipNextButton = skipNextButton;
    this.skipPreviousButton = skipPreviousButton;
    this.audioPlayerControlsContainer = audioPlayerControlsContainer;
    this.currentTitle = currentTitle;
    this.subTitle = subTitle;
    this.audioPlayerTitleContainer = audioPlayerTitleContainer;
    this.closeButton = closeButton;
    this.collapseButton = collapseButton;
    this.coverImage = coverImage;
    this.playerContainer = playerContainer;
    this.playerView = playerView;
    this.playlistButton = playlistButton;
    this.settingsButton = settingsButton;
    this.seekBar = seekBar;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * parent is given to the inflater only so it can supply layout parameters. Attaching is done
   * separately, by addView, and only when attachToParent is true, in which case parent must not be
   * null. Either way the root goes through bind, so a layout that lacks a required view fails
   * here.
   */
  @NonNull
  public static AudioPlayerExpandedBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing false keeps the inflater from attaching the view, so the root is added to parent at
    // most once, by the line below.
    View root = inflater.inflate(R.layout.fragment_audioplayer_expanded_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * Accepts a view whose descendants carry all the ids below and whose root is a ConstraintLayout.
   * Any other root type throws ClassCastException at the cast for playerContainer.
   */
  @NonNull
  public static AudioPlayerExpandedBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    // Each failed lookup breaks out of this labeled block to the throw below, and only the return
    // inside the block exits normally. For example, if audio_btn_pause and tts_seekbar are both
    // absent, the block stops at the second lookup and the message names audio_btn_pause.
    missingId: {
      id = R.id.audio_btn_forward;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.audio_btn_pause;
      ImageView pauseImage = ViewBindings.findChildViewById(rootView, id);
      if (pauseImage == null) {
        break missingId;
      }

      id = R.id.audio_btn_play;
      ImageView playImage = ViewBindings.findChildViewById(rootView, id);
      if (playImage == null) {
        break missingId;
      }

      id = R.id.audio_btn_rewind;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_next;
      ImageButton skipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipNextButton == null) {
        break missingId;
      }

      id = R.id.audio_btn_skip_previous;
      ImageButton skipPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (skipPreviousButton == null) {
        break missingId;
      }

      id = R.id.audioPlayerControlsContainer;
      LinearLayout audioPlayerControlsContainer = ViewBindings.findChildViewById(rootView, id);
      if (audioPlayerControlsContainer == null) {
        break missingId;
      }

      id = R.id.audioPlayerCurrentTitle;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      id = R.id.audioPlayerSubTitle;
      TextView subTitle = ViewBindings.findChildViewById(rootView, id);
      if (subTitle == null) {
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
      ImageButton collapseButton = ViewBindings.findChildViewById(rootView, id);
      if (collapseButton == null) {
        break missingId;
      }

      id = R.id.coverImageView;
      ImageView coverImage = ViewBindings.findChildViewById(rootView, id);
      if (coverImage == null) {
        break missingId;
      }

      // No lookup takes place here, because the container is the root itself. id still holds the
      // value for coverImageView, but it is never reported, since this step cannot break out. A
      // root that is not a ConstraintLayout throws ClassCastException here, before playerView is
      // checked.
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
      AppCompatSeekBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      // The root is cast a second time here, so playerContainer and rootView end up as the same
      // object.
      return new AudioPlayerExpandedBinding((ConstraintLayout) rootView, forwardButton,
          pauseImage, playImage, rewindButton, skipNextButton, skipPreviousButton,
          audioPlayerControlsContainer, currentTitle, subTitle,
          audioPlayerTitleContainer, closeButton, collapseButton, coverImage, playerContainer,
          playerView, playlistButton, settingsButton, seekBar);
    }
    // getResourceName turns the numeric id into its package:type/entry form, which becomes the
    // readable part of the message.
    String missingId = rootView.getResources().getResourceName(id);
    // The message is the only part of the exception that tells which view was missing.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
