/*
 * Wraps a WidgetViewLatestIssuesList root and three included child layouts, each held as its own
 * nested binding. There is no inflate, so bind works on a view that already exists. For each
 * include it finds the child view by id, then hands that view to the matching nested bind. A
 * missing include throws an exception naming its id. An exception from inside a nested bind passes
 * up from that call unchanged.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesList;
import at.apa.pdfwlclient.whitelabel.R;

public final class LatestIssuesWidgetBinding2 implements ViewBinding {
  @NonNull
  private final WidgetViewLatestIssuesList rootView;

  /**
   * Nested binding for the include with id no_connection_widget. The views inside that include are
   * reached through this object.
   */
  @NonNull
  public final NoConnectionBinding noConnectionWidget;

  @NonNull
  public final WidgetBinding widget;

  @NonNull
  public final MeasurementBinding measurementWidget;

  private LatestIssuesWidgetBinding2(@NonNull WidgetViewLatestIssuesList rootView,
      @NonNull NoConnectionBinding noConnectionWidget, @NonNull WidgetBinding widget,
      @NonNull MeasurementBinding measurementWidget) {
    this.rootView = rootView;
    this.noConnectionWidget = noConnectionWidget;
    this.widget = widget;
    this.measurementWidget = measurementWidget;
  }

  @Override
  @NonNull
  public WidgetViewLatestIssuesList getRoot() {
    return rootView;
  }

  @NonNull
  public static LatestIssuesWidgetBinding2 bind(@NonNull View rootView) {
    // id holds the view looked up last, so a missing one can be named in the exception.
    int id;
    missingId: {
      id = R.id.no_connection_widget;
      View noConnectionWidget = ViewBindings.findChildViewById(rootView, id);
      if (noConnectionWidget == null) {
        break missingId;
      }
      // The nested bind runs as soon as its view is found. If it throws, later ids such as widget
      // and widget_measurement are never checked.
      NoConnectionBinding binding_noConnectionWidget = NoConnectionBinding.bind(noConnectionWidget);

      id = R.id.widget;
      View widget = ViewBindings.findChildViewById(rootView, id);
      if (widget == null) {
        break missingId;
      }
      WidgetBinding binding_widget = WidgetBinding.bind(widget);

      id = R.id.widget_measurement;
      View measurementWidget = ViewBindings.findChildViewById(rootView, id);
      if (measurementWidget == null) {
        break missingId;
      }
      MeasurementBinding binding_widgetMeasurement = MeasurementBinding.bind(measurementWidget);

      // The root is cast last, so a root of another type is only detected after all three nested
      // bindings have been built.
      return new LatestIssuesWidgetBinding2((WidgetViewLatestIssuesList) rootView,
          binding_noConnectionWidget, binding_widget, binding_widgetMeasurement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
