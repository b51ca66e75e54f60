/*
 * Exposes the controls of the audioplayer_playerview_accessibility layout. These are a play/pause
 * ImageView, four ImageButtons for forward, rewind, skip next and skip previous, a ProgressBar for
 * the position and a TextView for the current title. The ConstraintLayout root is also published
 * as playerLayout. inflate builds the tree and passes it to bind. bind checks each child in a
 * fixed order and throws a NullPointerException naming the first missing id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerAccessibilityBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView and getRoot(). It is not looked up by id.
   */
  @NonNull
  public final ConstraintLayout playerLayout;

  /**
   * Typed as ImageView, not ImageButton like the four other controls. Only ImageView methods are
   * available on it without a cast.
   */
  @NonNull
  public final ImageView playPauseButton;

  @NonNull
  public final ImageButton forwardButton;

  @NonNull
  public final ImageButton rewindButton;

  @NonNull
  public final ImageButton skipNextButton;

  @NonNull
  public final ImageButton skipPreviousButton;

  /**
   * Typed as ProgressBar, so only the ProgressBar API, such as progress and max, is available here
   * without a cast.
   */
  @NonNull
  public final ProgressBar seekBar;

  @NonNull
  public final TextView currentTitle;

  private AudioPlayerAccessibilityBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout playerLayout, @NonNull ImageView playPauseButton,
      @NonNull ImageButton forwardButton, @NonNull ImageButton rewindButton,
      @NonNull ImageButton skipNextButton, @NonNull ImageButton skipPreviousButton,
      @NonNull ProgressBar seekBar, @NonNull TextView currentTitle) {
    this.rootView = rootView;
    this.playerLayout = playerLayout;
    this.playPauseButton = playPauseButton;
    this.forwardButton = forwardButton;
    this.rewindButton = rewindButton;
    this.skipNextButton = skipNextButton;
    this.skipPreviousButton = skipPreviousButton;
    this.seekBar = seekBar;
    this.currentTitle = currentTitle;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerAccessibilityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout params, and attachToRoot is false so the returned view is
    // the layout root. With attachToParent true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.audioplayer_playerview_accessibility, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerAccessibilityBinding bind(@NonNull View rootView) {
    // Leaves the block with id set to the first required view that is missing.
    int id;
    missingId: {
      // The root is reused as playerLayout without a lookup. A root that is not a ConstraintLayout
      // fails here with ClassCastException before any button is checked.
      ConstraintLayout playerLayout = (ConstraintLayout) rootView;

      // The checks run in the order play/pause, forward, rewind, skip next, skip previous, seek
      // bar, title. When several views are absent, the earliest in this order is the one reported.
      id = R.id.tts_btn_accessibility_play_pause;
      ImageView playPauseButton = ViewBindings.findChildViewById(rootView, id);
      if (playPauseButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_forward;
      ImageButton forwardButton = ViewBindings.findChildViewById(rootView, id);
      if (forwardButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_rewind;
      ImageButton rewindButton = ViewBindings.findChildViewById(rootView, id);
      if (rewindButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_skip_next;
      ImageButton skipNextButton = ViewBindings.findChildViewById(rootView, id);
      if (skipNextButton == null) {
        break missingId;
      }

      id = R.id.tts_btn_skip_previous;
      ImageButton skipPreviousButton = ViewBindings.findChildViewById(rootView, id);
      if (skipPreviousButton == null) {
        break missingId;
      }

      id = R.id.ttsSeekbar;
      ProgressBar seekBar = ViewBindings.findChildViewById(rootView, id);
      if (seekBar == null) {
        break missingId;
      }

      id = R.id.tts_tv_current_title;
      TextView currentTitle = ViewBindings.findChildViewById(rootView, id);
      if (currentTitle == null) {
        break missingId;
      }

      // Each argument here is non-null, because each lookup above either succeeded or left the
      // block.
      return new AudioPlayerAccessibilityBinding((ConstraintLayout) rootView, playerLayout,
          playPauseButton, forwardButton, rewindButton, skipNextButton, skipPreviousButton, seekBar,
          currentTitle);
    }
    // For example, if tts_btn_rewind is absent while the two earlier controls are present, id
    // still holds R.id.tts_btn_rewind and the message ends in id/tts_btn_rewind.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
