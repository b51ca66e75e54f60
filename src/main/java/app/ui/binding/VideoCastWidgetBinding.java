/*
 * Binds a videocast widget rooted at a WidgetViewVideoCast, combining three nested bindings: a
 * no-connection panel, the widget content and a measurement view. bind looks them up in that order
 * and throws, naming the first missing id.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewVideoCast;
import at.apa.pdfwlclient.whitelabel.R;

public final class VideoCastWidgetBinding implements ViewBinding {
    @NonNull
    private final WidgetViewVideoCast rootView;

    @NonNull
    public final MeasurementBinding measurement;

    @NonNull
    public final NoConnectionBinding noConnection;

    @NonNull
    public final VideocastWidgetBinding widget;

    /**
     * The constructor takes noConnection, widget and measurement in that order, which differs from
     * the field declaration order.
     */
    private VideoCastWidgetBinding(@NonNull WidgetViewVideoCast rootView, @NonNull NoConnectionBinding noConnection, @NonNull VideocastWidgetBinding widget, @NonNull MeasurementBinding measurement) {
        this.rootView = rootView;
        this.noConnection = noConnection;
        this.widget = widget;
        this.measurement = measurement;
    }

    @Override
    @NonNull
    public WidgetViewVideoCast getRoot() {
        return this.rootView;
    }

    @NonNull
    public static VideoCastWidgetBinding bind(@NonNull View rootView) {
        // i2 starts at the widget id and moves to widget_measurment once the widget is found.
        // Copying it into i before the throw therefore reports the widget when the widget is
        // missing, and the measurement child when only that is missing.
        int i = R.id.no_connection_layout;
        View findViewById = ViewBindings.findChildViewById(rootView, R.id.no_connection_layout);
        if (findViewById != null) {
            NoConnectionBinding bind = NoConnectionBinding.bind(findViewById);
            int i2 = R.id.widget;
            View findViewById2 = ViewBindings.findChildViewById(rootView, R.id.widget);
            if (findViewById2 != null) {
                VideocastWidgetBinding bind2 = VideocastWidgetBinding.bind(findViewById2);
                i2 = R.id.widget_measurment;
                View findViewById3 = ViewBindings.findChildViewById(rootView, R.id.widget_measurment);

                if (findViewById3 != null) {
                    // The measurement binding is built inline as the last constructor argument.
                    return new VideoCastWidgetBinding((WidgetViewVideoCast) rootView, bind, bind2, MeasurementBinding.bind(findViewById3));
                }
                i = i2;
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
