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

/**
 * Binds views the caller inflated elsewhere. TintedProgressBar and DotsIndicatorView must be the
 * actual classes under their ids. findChildViewById is generic, so a view of another class throws
 * ClassCastException at the assignment, not a missing-view error.
 */
public final class LatestIssuesWidgetBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ConstraintLayout rootLayout;

  @NonNull
  public final ViewPager2 latestissuesViewpager;

  @NonNull
  public final FrameLayout noissueswidget;

  @NonNull
  public final TintedProgressBar progressWidgetloading;

  @NonNull
  public final TextView tvNoissueswidgetHeader;

  @NonNull
  public final TextView widgetLatestissuesTvSeeall;

  @NonNull
  public final TextView widgetLatestissuesTvTitle;

  @NonNull
  public final DotsIndicatorView widgetLatestissuesViewPagerDots;

  private LatestIssuesWidgetBinding(@NonNull ConstraintLayout rootView,
      @NonNull ConstraintLayout rootLayout, @NonNull ViewPager2 latestissuesViewpager,
      @NonNull FrameLayout noissueswidget, @NonNull TintedProgressBar progressWidgetloading,
      @NonNull TextView tvNoissueswidgetHeader, @NonNull TextView widgetLatestissuesTvSeeall,
      @NonNull TextView widgetLatestissuesTvTitle,
      @NonNull DotsIndicatorView widgetLatestissuesViewPagerDots) {
    this.rootView = rootView;
    this.rootLayout = rootLayout;
    this.latestissuesViewpager = latestissuesViewpager;
    this.noissueswidget = noissueswidget;
    this.progressWidgetloading = progressWidgetloading;
    this.tvNoissueswidgetHeader = tvNoissueswidgetHeader;
    this.widgetLatestissuesTvSeeall = widgetLatestissuesTvSeeall;
    this.widgetLatestissuesTvTitle = widgetLatestissuesTvTitle;
    this.widgetLatestissuesViewPagerDots = widgetLatestissuesViewPagerDots;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LatestIssuesWidgetBinding bind(@NonNull View rootView) {
    // Setting id before each lookup lets the error below name the view that broke out. Only the
    // first absent view, in this order, is reported.
    int id;
    missingId: {
      id = R.id.latestissues_viewpager;
      ViewPager2 latestissuesViewpager = ViewBindings.findChildViewById(rootView, id);
      if (latestissuesViewpager == null) {
        break missingId;
      }

      id = R.id.noissueswidget;
      FrameLayout noissueswidget = ViewBindings.findChildViewById(rootView, id);
      if (noissueswidget == null) {
        break missingId;
      }

      id = R.id.progress_widgetloading;
      TintedProgressBar progressWidgetloading = ViewBindings.findChildViewById(rootView, id);
      if (progressWidgetloading == null) {
        break missingId;
      }

      // findChildViewById never matches the root itself, so the root is cast instead. rootLayout
      // and rootView refer to one object, and a non-ConstraintLayout root throws
      // ClassCastException here.
      ConstraintLayout rootLayout = (ConstraintLayout) rootView;
      id = R.id.tv_noissueswidget_header;
      TextView tvNoissueswidgetHeader = ViewBindings.findChildViewById(rootView, id);
      if (tvNoissueswidgetHeader == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_tv_seeall;
      TextView widgetLatestissuesTvSeeall = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesTvSeeall == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_tv_title;
      TextView widgetLatestissuesTvTitle = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesTvTitle == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_viewPagerDots;
      DotsIndicatorView widgetLatestissuesViewPagerDots = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesViewPagerDots == null) {
        break missingId;
      }

      // All seven lookups must have succeeded to reach this point, so no field is ever null.
      return new LatestIssuesWidgetBinding((ConstraintLayout) rootView, rootLayout,
          latestissuesViewpager, noissueswidget, progressWidgetloading, tvNoissueswidgetHeader,
          widgetLatestissuesTvSeeall, widgetLatestissuesTvTitle, widgetLatestissuesViewPagerDots);
    }
    // getResourceName gives the full package:type/entry name, which makes the message point at the
    // exact layout id.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
