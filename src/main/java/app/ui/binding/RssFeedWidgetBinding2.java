/*
 * Binds an RSS feed widget rooted at a WidgetViewRssFeed. It holds a no-connection panel binding
 * and the feed content binding, which is built from the child with the widget id. Only bind
 * exists, so callers supply an already inflated root.
 */
package app.ui.binding;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import at.apa.pdfwlclient.ui.main.dashboard.widgets.WidgetViewRssFeed;
import at.apa.pdfwlclient.whitelabel.R;

public final class RssFeedWidgetBinding2 implements ViewBinding {
    @NonNull
    private final WidgetViewRssFeed rootView;

    @NonNull
    public final RssFeedWidgetBinding content;

    @NonNull
    public final NoConnectionBinding noConnection;

    private RssFeedWidgetBinding2(@NonNull WidgetViewRssFeed rootView, @NonNull NoConnectionBinding noConnection, @NonNull RssFeedWidgetBinding content) {
        this.rootView = rootView;
        this.noConnection = noConnection;
        this.content = content;
    }

    @Override
    @NonNull
    public WidgetViewRssFeed getRoot() {
        return this.rootView;
    }

    @NonNull
    public static RssFeedWidgetBinding2 bind(@NonNull View rootView) {
        // The error id defaults to the panel's id. i2 is copied into i only when the panel exists
        // but the widget child does not, which makes the message name the widget id instead.
        int i = R.id.no_connection_layout;
        View findViewById = ViewBindings.findChildViewById(rootView, R.id.no_connection_layout);
        if (findViewById != null) {
            NoConnectionBinding bind = NoConnectionBinding.bind(findViewById);
            int i2 = R.id.widget;
            View findViewById2 = ViewBindings.findChildViewById(rootView, R.id.widget);
            if (findViewById2 != null) {
                // Arguments go panel first, then content, matching the constructor; the root must
                // be a WidgetViewRssFeed.
                return new RssFeedWidgetBinding2((WidgetViewRssFeed) rootView, bind, RssFeedWidgetBinding.bind(findViewById2));
            }
            i = i2;
        }
        throw new NullPointerException("Missing required view with ID: ".concat(rootView.getResources().getResourceName(i)));
    }
}
