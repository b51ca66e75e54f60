/*
 * Binds a widget layout with a logo, a title, an AutoScrollViewPager2 carousel and a
 * DotsIndicatorView, all under a ConstraintLayout root. No inflate is offered, so bind works on a
 * view built elsewhere. It looks up the four children in order and throws naming the first id not
 * found. bind only collects the views and connects nothing between the carousel and the dots.
 */
package app.ui.binding;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.AutoScrollViewPager2;
import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.whitelabel.R;

public final class VideocastWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  /**
   * Typed as AutoScrollViewPager2, so the view with id widget_videocast_viewpager2 must be that
   * class or a subclass. If it is not, the assignment after findChildViewById throws
   * ClassCastException.
   */
  @NonNull
  public final AutoScrollViewPager2 carousel;

  @NonNull
  public final DotsIndicatorView dots;

  private VideocastWidgetBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView logo,
      @NonNull TextView title, @NonNull AutoScrollViewPager2 carousel,
      @NonNull DotsIndicatorView dots) {
    this.rootView = rootView;
    this.logo = logo;
    this.title = title;
    this.carousel = carousel;
    this.dots = dots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static VideocastWidgetBinding bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.widget_videocast_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.widget_videocast_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_videocast_viewpager2;
      AutoScrollViewPager2 carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      // Looked up last, so its id is reported only when the logo, the title and the carousel are
      // all present.
      id = R.id.widget_videocast_viewpagerDots;
      DotsIndicatorView dots = ViewBindings.findChildViewById(rootView, id);
      if (dots == null) {
        break missingId;
      }

      // The root is cast after every lookup has succeeded, so a root of the wrong type fails here
      // with ClassCastException.
      return new VideocastWidgetBinding((ConstraintLayout) rootView, logo, title, carousel,
          dots);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
