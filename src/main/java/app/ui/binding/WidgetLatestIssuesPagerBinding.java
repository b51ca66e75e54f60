/*
 * Binds a latest-issues pager widget from its existing view tree. It finds three child blocks by
 * id (content, size info and no connection) and wraps each in its own binding. Each block is found
 * and handed to its nested bind before the next id is tried, so the checks run in that order. The
 * root must itself be a WidgetViewLatestIssuesPager, and the first missing block ends in a
 * NullPointerException naming its id.
 */
package app.ui.binding;

import android.view.View;

import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewLatestIssuesPager;
import at.apa.pdfwlclient.whitelabel.R;

/**
 * Binds a latest-issues pager widget root: its content, the size info and the no-connection block, each
 * through its nested binding.
 */
public final class WidgetLatestIssuesPagerBinding implements ViewBinding {
    /**
     * The widget view itself; getRoot returns it with this type so callers can reach the widget
     * without a cast.
     */
    private final WidgetViewLatestIssuesPager rootView;

    public final LatestIssuesWidgetBinding content;

    public final MeasurementBinding sizeInfo;

    public final NoConnectionBinding noConnection;

    private WidgetLatestIssuesPagerBinding(WidgetViewLatestIssuesPager rootView,
            LatestIssuesWidgetBinding content,
            MeasurementBinding sizeInfo,
            NoConnectionBinding noConnection) {
        this.rootView = rootView;
        this.content = content;
        this.sizeInfo = sizeInfo;
        this.noConnection = noConnection;
    }

    @Override
    public WidgetViewLatestIssuesPager getRoot() {
        return rootView;
    }

    /**
     * Each id is set before its lookup, so the exception names the first required view that is missing.
     */
    public static WidgetLatestIssuesPagerBinding bind(View rootView) {
        int id;
        missingId: {
            id = R.id.widget_content;
            View contentView = ViewBindings.findChildViewById(rootView, id);
            if (contentView == null) {
                break missingId;
            }
            // Content is bound before measurement is even looked up, so anything thrown here comes
            // ahead of any check on the later ids.
            LatestIssuesWidgetBinding content = LatestIssuesWidgetBinding.bind(contentView);

            // The block is found under id measurement, though its field is named sizeInfo.
            id = R.id.measurement;
            View sizeInfoView = ViewBindings.findChildViewById(rootView, id);
            if (sizeInfoView == null) {
                break missingId;
            }
            MeasurementBinding sizeInfo = MeasurementBinding.bind(sizeInfoView);

            id = R.id.no_connection_layout;
            View noConnectionView = ViewBindings.findChildViewById(rootView, id);
            if (noConnectionView == null) {
                break missingId;
            }
            NoConnectionBinding noConnection = NoConnectionBinding.bind(noConnectionView);

            // The root cast is last, so a root of an unexpected type shows only once all three
            // blocks are bound.
            return new WidgetLatestIssuesPagerBinding((WidgetViewLatestIssuesPager) rootView, content, sizeInfo, noConnection);
        }
        String missingId = rootView.getResources().getResourceName(id);
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
}
