/*
 * Binds the widgetview_rssfeed_item layout: the ConstraintLayout root, exposed twice, plus an
 * image, a no-image frame and a text view. inflate inflates and optionally attaches the layout,
 * then calls bind. bind resolves the three children by id and throws a NullPointerException naming
 * the first one missing.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class WidgetRssfeedItemBinding implements ViewBinding {
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView, because bind sets it from the root rather than by id.
   */
  public final ConstraintLayout contentLayout;

  public final ImageView rssfeedImage;

  public final FrameLayout rssfeedNoimage;

  public final TextView rssfeedText;

  private WidgetRssfeedItemBinding(ConstraintLayout rootView,
      ConstraintLayout contentLayout, ImageView rssfeedImage,
      FrameLayout rssfeedNoimage, TextView rssfeedText) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.rssfeedImage = rssfeedImage;
    this.rssfeedNoimage = rssfeedNoimage;
    this.rssfeedText = rssfeedText;
  }

  @Override
  public ConstraintLayout getRoot() {
    return rootView;
  }

  public static WidgetRssfeedItemBinding inflate(LayoutInflater inflater,
      ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.widgetview_rssfeed_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  public static WidgetRssfeedItemBinding bind(View rootView) {
    // Breaks out with the id of the first required view that is missing.
    int id;
    missingId: {
      // The root is cast before any lookup, so a root of another type throws ClassCastException
      // before missing children are checked. Every break also follows an assignment to id.
      ConstraintLayout contentLayout = (ConstraintLayout) rootView;

      id = R.id.widget_rssfeed_image;
      ImageView rssfeedImage = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedImage == null) {
        break missingId;
      }

      // bind requires the image view and the no-image frame to both exist in the layout; lacking
      // either one ends with the missing-view exception.
      id = R.id.widget_rssfeed_noimage;
      FrameLayout rssfeedNoimage = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedNoimage == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_text;
      TextView rssfeedText = ViewBindings.findChildViewById(rootView, id);
      if (rssfeedText == null) {
        break missingId;
      }

      return new WidgetRssfeedItemBinding((ConstraintLayout) rootView, contentLayout, rssfeedImage,
          rssfeedNoimage, rssfeedText);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
