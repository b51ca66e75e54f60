/*
 * Wraps a section row whose whole layout is a single TextView: inflate builds
 * item_audioplayer_section, and bind checks the root and casts it.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import at.apa.pdfwlclient.whitelabel.R;

public final class AudioPlayerSectionBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView text;

  private AudioPlayerSectionBinding(@NonNull TextView rootView, @NonNull TextView text) {
    this.rootView = rootView;
    this.text = text;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static AudioPlayerSectionBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.item_audioplayer_section, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static AudioPlayerSectionBinding bind(@NonNull View rootView) {
    // A cast of null succeeds in Java, so without this check a null root would quietly produce a
    // binding with null fields.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // No child lookup happens here, because text is the root itself. The root must therefore be a
    // TextView or the cast throws ClassCastException, and rootView and text end up as the same
    // object.
    TextView text = (TextView) rootView;

    return new AudioPlayerSectionBinding((TextView) rootView, text);
  }
}
