/*
 * Collects the views of a latest-issues widget: a ViewPager2 with a dot page indicator, a loading
 * progress bar, an empty-state FrameLayout and three TextViews. There is only bind, so the layout
 * is inflated elsewhere and its root is passed in. bind finds each child by id in a fixed order
 * and throws a NullPointerException naming the first one it cannot find. It then stores the root
 * twice, as rootView and as rootLayout.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import at.apa.pdfwlclient.views.DotsIndicatorView;
import at.apa.pdfwlclient.views.TintedProgressBar;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ViewPager2 viewPager;

  /**
   * A FrameLayout, not a TextView, read from id noissueswidget.
   */
  @NonNull
  public final FrameLayout emptyLabel;

  @NonNull
  public final TintedProgressBar progressBar;

  /**
   * Read from id tv_noissueswidget_header; the field keeps the id-derived name.
   */
  @NonNull
  public final TextView tvNoissueswidgetHeader;

  /**
   * showAll is read from widget_latestissues_tv_seeall, and title from
   * widget_latestissues_tv_title.
   */
  @NonNull
  public final TextView showAll;

  @NonNull
  public final TextView title;

  /**
   * A DotsIndicatorView read from id widget_latestissues_viewPagerDots.
   */
  @NonNull
  public final DotsIndicatorView pageIndicator;

  private LatestIssuesWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ViewPager2 viewPager,
      @NonNull FrameLayout emptyLabel, @NonNull TintedProgressBar progressBar,
      @NonNull TextView tvNoissueswidgetHeader, @NonNull TextView showAll,
      @NonNull TextView title,
      @NonNull DotsIndicatorView pageIndicator) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.viewPager = viewPager;
    this.emptyLabel = emptyLabel;
    this.progressBar = progressBar;
    this.tvNoissueswidgetHeader = tvNoissueswidgetHeader;
    this.showAll = showAll;
    this.title = title;
    this.pageIndicator = pageIndicator;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LatestIssuesWidgetBinding bind(@NonNull View rootView) {
    int id;
    // id always holds the id being searched for, and a null lookup breaks out to the error path
    // with it. The constructor therefore runs only when all seven children were found.
    missingId: {
      id = R.id.latestissues_viewpager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      id = R.id.noissueswidget;
      FrameLayout emptyLabel = ViewBindings.findChildViewById(rootView, id);
      if (emptyLabel == null) {
        break missingId;
      }

      id = R.id.progress_widgetloading;
      TintedProgressBar progressBar = ViewBindings.findChildViewById(rootView, id);
      if (progressBar == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a ConstraintLayout. Because it runs after
      // three lookups, a missing latestissues_viewpager is reported before a wrong root type.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.tv_noissueswidget_header;
      TextView tvNoissueswidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvNoissueswidgetHeader == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_tv_seeall;
      TextView showAll = ViewBindings.findChildViewById(rootView, id);
      if (showAll == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_tv_title;
      TextView title = ViewBindings.findChildViewById(rootView, id);
      if (title == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_viewPagerDots;
      DotsIndicatorView pageIndicator = ViewBindings.findChildViewById(rootView, id);
      if (pageIndicator == null) {
        break missingId;
      }

      // The root is cast again here; both casts give the same object, stored as rootView and as
      // rootLayout.
      return new LatestIssuesWidgetBinding((ConstraintLayout) rootView, rootLayout,
          viewPager, emptyLabel, progressBar, tvNoissueswidgetHeader,
          showAll, title, pageIndicator);
    }
    // For example, if only the page indicator is absent, the six earlier checks pass and the
    // message names widget_latestissues_viewPagerDots.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
