/*
 * Holds typed references to the podcast item's views, laid out as
 * R.layout.widgetview_podcast_item: an image, a FrameLayout shown when there is no image, and a
 * text. inflate creates the tree and passes its root to bind. bind casts the root first and then
 * finds the three children by id. The first missing child ends in a NullPointerException naming
 * its id.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

/**
 * Typed references to the views of the podcast widget item. The root doubles as the container
 * field.
 */
public final class WidgetPodcastItemBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * The same object as rootView: bind fills both from the one cast root, since a child lookup
   * never returns the root itself.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final ImageView podcastImage;

  /**
   * A FrameLayout under id widget_podcast_noimage; any other view type there makes the assignment
   * from the lookup fail with ClassCastException.
   */
  @NonNull
  public final FrameLayout noImage;

  @NonNull
  public final TextView text;

  private WidgetPodcastItemBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull ImageView podcastImage,
      @NonNull FrameLayout noImage, @NonNull TextView text) {
    this.rootView = rootView;
    this.container = container;
    this.podcastImage = podcastImage;
    this.noImage = noImage;
    this.text = text;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static WidgetPodcastItemBinding inflate(@NonNull LayoutInflater inflater,
      @NonNull ViewGroup parent, boolean attachToParent) {
    // Inflates unattached and adds the view afterwards, so the result is always the inflated view
    // rather than the parent. parent is still passed so the layout params from the XML root are
    // built for it.
    View root = inflater.inflate(R.layout.widgetview_podcast_item, parent, false);
    // The view is added before bind runs, so a missing child throws after the view is already in
    // parent.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  /**
   * findChildViewById searches only below the root, which is why the container is taken from the
   * root by a cast rather than looked up.
   */
  @NonNull
  public static WidgetPodcastItemBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws ClassCastException
      // even when every child is present.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.widget_podcast_image;
      ImageView podcastImage = ViewBindings.findChildViewById(rootView, id);
      if (podcastImage == null) {
        break missingId;
      }

      id = R.id.widget_podcast_noimage;
      FrameLayout noImage = ViewBindings.findChildViewById(rootView, id);
      if (noImage == null) {
        break missingId;
      }

      id = R.id.widget_podcast_text;
      TextView text = ViewBindings.findChildViewById(rootView, id);
      if (text == null) {
        break missingId;
      }

      // rootView is cast a second time here, so both fields hold the same ConstraintLayout.
      return new WidgetPodcastItemBinding((ConstraintLayout) rootView, container,
          podcastImage, noImage, text);
    }
    // id is the last value assigned, the view whose lookup returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
