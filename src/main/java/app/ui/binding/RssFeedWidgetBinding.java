/*
 * Binds the RSS feed widget. bind takes the inflated widget root and treats it as the container,
 * then finds the auto-scrolling pager, logo, title and page-dot indicator beneath it. The first
 * missing id ends the search with a NullPointerException naming it; otherwise the root and all
 * four children are stored in final fields.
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

public final class RssFeedWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  /**
   * Same object as rootView; bind does not look it up by id.
   */
  @NonNull
  public final ConstraintLayout container;

  @NonNull
  public final AutoScrollViewPager2 carousel;

  @NonNull
  public final ImageView logo;

  @NonNull
  public final TextView title;

  @NonNull
  public final DotsIndicatorView pageIndicator;

  private RssFeedWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout container, @NonNull AutoScrollViewPager2 carousel,
      @NonNull ImageView logo, @NonNull TextView title,
      @NonNull DotsIndicatorView pageIndicator) {
    this.rootView = rootView;
    this.container = container;
    this.carousel = carousel;
    this.logo = logo;
    this.title = title;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static RssFeedWidgetBinding bind(@NonNull View rootView) {
    // A missing view breaks out of the block, leaving its id for the error message.
    int id;
    missingId: {
      // Cast before any lookup, so a root that is not a ConstraintLayout throws a
      // ClassCastException at once. id is still unassigned here, which compiles because no break
      // can happen before the first assignment.
      ConstraintLayout container = (ConstraintLayout) rootView;

      id = R.id.rssfeed_viewpager2;
      // Bound from rssfeed_viewpager2. The other ids share the widget_rssfeed_ prefix, so search
      // the layout for this one separately.
      AutoScrollViewPager2 carousel = ViewBindings.findChildViewById(rootView, id);
      if (carousel == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_logo;
      ImageView logo = ViewBindings.findChildViewById(rootView, id);
      if (logo == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_rssfeed_viewPagerDots;
      DotsIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      return new RssFeedWidgetBinding((ConstraintLayout) rootView, container, carousel,
          logo, title, pageIndicator);
    }
    // Reached only through a break, so id always names the lookup that returned null.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }


}
