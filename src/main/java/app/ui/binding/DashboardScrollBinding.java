/*
 * Binds a dashboard layout whose root is a SmartNestedScrollView holding six WidgetWrapperView
 * children and up to three Guideline views. Only the six widgets are required. The guidelines are
 * looked up but may be null, so the layout can omit any of them. There is no inflate method: the
 * caller supplies an inflated root, which must be a SmartNestedScrollView for the final cast to
 * succeed.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.Guideline;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.SmartNestedScrollView;
import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetWrapperView;
import at.apa.pdfwlclient.whitelabel.R;

public final class DashboardScrollBinding implements ViewBinding {
  @NonNull
  private final SmartNestedScrollView rootView;

  /**
   * Null when the bound layout lacks this id, so callers must check before use. The same holds for
   * guideline50v and guideline60v.
   */
  @Nullable
  public final Guideline guideline40v;

  @Nullable
  public final Guideline guideline50v;

  @Nullable
  public final Guideline guideline60v;

  /**
   * Each of the six widget fields is non-null in a returned binding, because bind throws before
   * construction if any is absent.
   */
  @NonNull
  public final WidgetWrapperView widgetLatestissuesAds;

  @NonNull
  public final WidgetWrapperView widgetLatestissuesAdsTele;

  @NonNull
  public final WidgetWrapperView widgetLatestissuesOneissue;

  @NonNull
  public final WidgetWrapperView widgetLatestissuesProspekte;

  @NonNull
  public final WidgetWrapperView widgetPodcast;

  @NonNull
  public final WidgetWrapperView widgetWebview1;

  private DashboardScrollBinding(@NonNull SmartNestedScrollView rootView,
      @Nullable Guideline guideline40v, @Nullable Guideline guideline50v,
      @Nullable Guideline guideline60v, @NonNull WidgetWrapperView widgetLatestissuesAds,
      @NonNull WidgetWrapperView widgetLatestissuesAdsTele,
      @NonNull WidgetWrapperView widgetLatestissuesOneissue,
      @NonNull WidgetWrapperView widgetLatestissuesProspekte,
      @NonNull WidgetWrapperView widgetPodcast, @NonNull WidgetWrapperView widgetWebview1) {
    this.rootView = rootView;
    this.guideline40v = guideline40v;
    this.guideline50v = guideline50v;
    this.guideline60v = guideline60v;
    this.widgetLatestissuesAds = widgetLatestissuesAds;
    this.widgetLatestissuesAdsTele = widgetLatestissuesAdsTele;
    this.widgetLatestissuesOneissue = widgetLatestissuesOneissue;
    this.widgetLatestissuesProspekte = widgetLatestissuesProspekte;
    this.widgetPodcast = widgetPodcast;
    this.widgetWebview1 = widgetWebview1;
  }

  @Override
  @NonNull
  public SmartNestedScrollView getRoot() {
    // The root is the SmartNestedScrollView passed to bind. It is not one of the looked-up
    // widgets, since lookups search only below it.
    return rootView;
  }

  @NonNull
  public static DashboardScrollBinding bind(@NonNull View rootView) {
    // The guidelines are optional; the block is left with id set to the first
    // required widget that is missing.
    int id;
    missingId: {
      // There is no id assignment and no null check here. A missing guideline does not stop
      // binding, and it is never the id named in the exception.
      Guideline guideline40v = ViewBindings.findChildViewById(rootView, R.id.guideline40v);

      Guideline guideline50v = ViewBindings.findChildViewById(rootView, R.id.guideline50v);

      Guideline guideline60v = ViewBindings.findChildViewById(rootView, R.id.guideline60v);

      // From here on, id tracks the current widget. The first absent one of the six, in this
      // order, is named in the exception.
      id = R.id.widget_latestissues_ads;
      WidgetWrapperView widgetLatestissuesAds = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesAds == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_ads_tele;
      WidgetWrapperView widgetLatestissuesAdsTele = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesAdsTele == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_oneissue;
      WidgetWrapperView widgetLatestissuesOneissue = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesOneissue == null) {
        break missingId;
      }

      id = R.id.widget_latestissues_prospekte;
      WidgetWrapperView widgetLatestissuesProspekte = ViewBindings.findChildViewById(rootView, id);
      if (widgetLatestissuesProspekte == null) {
        break missingId;
      }

      id = R.id.widget_podcast;
      WidgetWrapperView widgetPodcast = ViewBindings.findChildViewById(rootView, id);
      if (widgetPodcast == null) {
        break missingId;
      }

      // The last required lookup. It is reached only if the five widgets before it were all found.
      id = R.id.widget_webview_1;
      WidgetWrapperView widgetWebview1 = ViewBindings.findChildViewById(rootView, id);
      if (widgetWebview1 == null) {
        break missingId;
      }

      // The cast runs only after all six widgets were found. A root of another type that still
      // contains them fails here with ClassCastException rather than the missing-view exception.
      return new DashboardScrollBinding((SmartNestedScrollView) rootView, guideline40v,
          guideline50v, guideline60v, widgetLatestissuesAds, widgetLatestissuesAdsTele,
          widgetLatestissuesOneissue, widgetLatestissuesProspekte, widgetPodcast, widgetWebview1);
    }
    // For example, with only widget_podcast absent, the message ends in id/widget_podcast.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
