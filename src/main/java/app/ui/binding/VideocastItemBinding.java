/*
 * Binds one videocast item: a ConstraintLayout root holding a play icon, an image, a no-image
 * container and a text view. inflate creates the item under an optional parent and passes it to
 * bind. bind checks the four children by id in order and throws, naming the first one missing.
 * Otherwise it returns an instance whose container field is the root itself.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class VideocastItemBinding implements ViewBinding
{
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView. bind takes it by casting the root, not by an id lookup.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView videocastPlayIcon;

  /**
   * Filled from the widget_videocast_image id; noImageContainer and text come from
   * widget_videocast_noimage and widget_videocast_text.
   */
  @NonNull
  public final ImageView image;

  @NonNull
  public final FrameLayout noImageContainer;

  @NonNull
  public final TextView text;

  private VideocastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView videocastPlayIcon,
      @NonNull ImageView image, @NonNull FrameLayout noImageContainer,
      @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.videocastPlayIcon = videocastPlayIcon;
    this.image = image;
    this.noImageContainer = noImageContainer;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideocastItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent lets the root take layout params from it without being attached.
    // Attaching then happens only through addView, which needs a non-null parent.
    View root = inflater.inflate(R.layout.widget_videocast_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static VideocastItemBinding bind(@NonNull View rootView) {
    // id always holds the view being looked up, so a missing one can be reported by name.
    int id;
    missingId: {
      // The cast runs before any lookup, so a root that is not a ConstraintLayout throws
      // ClassCastException before any missing-view check.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.videocast_play_icon;
      ImageView videocastPlayIcon = ViewBindings.findChildViewById(rootView, id);
      if (videocastPlayIcon == null) {
        break missingId;
      }

      id = R.id.widget_videocast_image;
      ImageView image = ViewBindings.findChildViewById(rootView, id);
      if (image == null) {
        break missingId;
      }

      id = R.id.widget_videocast_noimage;
      FrameLayout noImageContainer = ViewBindings.findChildViewById(rootView, id);
      if (noImageContainer == null) {
        break missingId;
      }

      id = R.id.widget_videocast_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // The root is passed twice: once as rootView and once as container.
      return new VideocastItemBinding((ConstraintLayout) rootView, container,
          videocastPlayIcon, image, noImageContainer, text);
    }
    // Names the first absent child, for example ":id/videocast_play_icon" if the play icon is not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
