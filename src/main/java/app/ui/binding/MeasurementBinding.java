/*
 * Wraps an inflated FrameLayout root and its one required text view, tv_measurement, into a
 * binding; bind is the only way to obtain one.
 */
package app.ui.binding;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.whitelabel.R;

public final class MeasurementBinding implements ViewBinding {
  @NonNull
  private final FrameLayout rootView;

  @NonNull
  public final FrameLayout contentLayout;

  @NonNull
  public final TextView tvMeasurement;

  private MeasurementBinding(@NonNull FrameLayout rootView, @NonNull FrameLayout contentLayout,
      @NonNull TextView tvMeasurement) {
    this.rootView = rootView;
    this.contentLayout = contentLayout;
    this.tvMeasurement = tvMeasurement;
  }

  @Override
  @NonNull
  public FrameLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static MeasurementBinding bind(@NonNull View rootView) {
    // id is assigned just before the single lookup, and the break can only follow that assignment,
    // so id is always set when the throw reads it.
    int id;
    missingId: {
      // The cast comes before any lookup, so a wrong root type throws ClassCastException rather
      // than the missing-view exception.
      FrameLayout contentLayout = (FrameLayout) rootView;

      id = R.id.tv_measurement;
      TextView tvMeasurement = ViewBindings.findChildViewById(rootView, id);
      if (tvMeasurement == null) {
        break missingId;
      }

      return new MeasurementBinding((FrameLayout) rootView, contentLayout, tvMeasurement);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
