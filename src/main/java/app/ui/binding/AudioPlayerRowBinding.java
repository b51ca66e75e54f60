/*
 * Holds typed references to the views of one audio player row, so callers reach them through
 * fields instead of repeated id lookups. inflate builds the row from item_audioplayer_row, adds it
 * to the parent only if asked, and then hands the new view to bind. bind looks up every required
 * child by id, stops at the first one it cannot find, and passes the rest to the private
 * constructor. Instances come only from these two static methods, and every field is fixed once
 * constructed.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Barrier;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerRowBinding implements ViewBinding {
  /**
   * The same ConstraintLayout object as rootLayout, because bind passes the root for both; getRoot
   * returns it.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final TextView audioInfo;

  @NonNull
  public final TextView audioLead;

  @NonNull
  public final TextView audioTitle;

  @NonNull
  public final Barrier bottomPlayPauseBarrier;

  @NonNull
  public final View audioDivider;

  @NonNull
  public final TextView podcastDurationText;

  @NonNull
  public final TextView ttsDurationText;

  /**
   * pauseButton and playButton are read from ids pauseImageButton and playImageButton, whose names
   * differ from the field names.
   */
  @NonNull
  public final ImageButton pauseButton;

  @NonNull
  public final ImageButton playButton;

  @NonNull
  public final View audioSelection;

  @NonNull
  public final Barrier topPlayPauseBarrier;

  private AudioPlayerRowBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull TextView audioInfo,
      @NonNull TextView audioLead, @NonNull TextView audioTitle,
      @NonNull Barrier bottomPlayPauseBarrier, @NonNull View audioDivider, @NonNull TextView podcastDurationText,
      @NonNull TextView ttsDurationText, @NonNull ImageButton pauseButton,
      @NonNull ImageButton playButton, @NonNull View audioSelection,
      @NonNull Barrier topPlayPauseBarrier) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.audioInfo = audioInfo;
    this.audioLead = audioLead;
    this.audioTitle = audioTitle;
    this.bottomPlayPauseBarrier = bottomPlayPauseBarrier;
    this.audioDivider = audioDivider;
    this.podcastDurationText = podcastDurationText;
    this.ttsDurationText = ttsDurationText;
    this.pauseButton = pauseButton;
    this.playButton = playButton;
    this.audioSelection = audioSelection;
    this.topPlayPauseBarrier = topPlayPauseBarrier;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerRowBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The view is always inflated unattached and only added afterwards. When attachToParent is
    // true, parent must be non-null, because addView is called on it directly.
    View root = inflater.inflate(R.layout.item_audioplayer_row, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerRowBinding bind(@NonNull View rootView) {
    // Before each lookup, id is set to the id being searched for, so after a break it still names
    // the view that was not found.
    int id;
    // Each lookup leaves this labeled block on null, so the constructor call at its end runs only
    // when all eleven children were found.
    missingId: {
      // Field to id mapping: audioDivider is audio_divider, podcastDurationText is audio_podcast_duration,
      // ttsDurationText is audio_tts_duration, audioSelection is audio_selection.
      id = R.id.audio_divider;
      View audioDivider = ViewBindings.findChildViewById(rootView, id);
      if (audioDivider == null) {
        break missingId;
      }

      id = R.id.audio_info;
      TextView audioInfo = ViewBindings.findChildViewById(rootView, id);
      if (audioInfo == null) {
        break missingId;
      }

      id = R.id.audio_lead;
      TextView audioLead = ViewBindings.findChildViewById(rootView, id);
      if (audioLead == null) {
        break missingId;
      }

      // The root itself must be a ConstraintLayout, or this cast throws ClassCastException.
      // Because the cast runs after three lookups, a row missing audio_divider reports that id
      // before a wrong root type shows up.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.audio_podcast_duration;
      TextView podcastDurationText = ViewBindings.findChildViewById(rootView, id);
      if (podcastDurationText == null) {
        break missingId;
      }

      id = R.id.audio_selection;
      View audioSelection = ViewBindings.findChildViewById(rootView, id);
      if (audioSelection == null) {
        break missingId;
      }

      id = R.id.audio_title;
      TextView audioTitle = ViewBindings.findChildViewById(rootView, id);
      if (audioTitle == null) {
        break missingId;
      }

      id = R.id.audio_tts_duration;
      TextView ttsDurationText = ViewBindings.findChildViewById(rootView, id);
      if (ttsDurationText == null) {
        break missingId;
      }

      id = R.id.bottomPlayPauseBarrier;
      Barrier bottomPlayPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (bottomPlayPauseBarrier == null) {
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

      id = R.id.topPlayPauseBarrier;
      Barrier topPlayPauseBarrier = ViewBindings.findChildViewById(rootView, id);
      if (topPlayPauseBarrier == null) {
        break missingId;
      }

      // rootLayout is passed twice, so rootView and rootLayout both hold the root view itself.
      return new AudioPlayerRowBinding(rootLayout, rootLayout, audioInfo, audioLead, audioTitle,
          bottomPlayPauseBarrier, audioDivider, podcastDurationText, ttsDurationText, pauseButton, playButton,
          audioSelection, topPlayPauseBarrier);
    }
    // Reached only through a break. For example, if audio_info and audio_title are both absent,
    // the audio_info check breaks first, so the message names audio_info and the later checks
    // never run.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
